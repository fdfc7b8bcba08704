/*
 * Defines a Binder IPC contract with three calls: read a door number, read a video flag and ask
 * for a video channel to open. Stub is the receiving side. Its onTransact checks the interface
 * token, maps codes 1 to 3 onto the abstract methods and writes each result into the reply. Proxy
 * is the calling side. Each of its methods writes the token, transacts synchronously, rethrows any
 * remote exception and decodes the reply. asInterface returns the local Stub when caller and
 * service share a process, and a Proxy otherwise, so callers use one type either way.
 */
package cn.jh.doorphonecm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteData extends IInterface
{
    public String getDoorNumber() throws RemoteException;

    public boolean getVideoState() throws RemoteException;

    public void openVieoChannel() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteData
    {
        /**
         * Interface token; the code below repeats this literal rather than using the constant, so
         * every copy must stay identical or the token checks fail.
         */
        private static final String DESCRIPTOR = "cn.jh.doorphonecm.aidl.IRemoteData";
        /**
         * These codes must match both the switch cases in onTransact and the codes Proxy passes to
         * transact.
         */
        static final int TRANSACTION_getDoorNumber = 1;
        static final int TRANSACTION_getVideoState = 2;
        static final int TRANSACTION_openVieoChannel = 3;

        public Stub()
        {
            // Registering this object lets queryLocalInterface in the same process return it
            // directly, with no parcels involved.
            attachInterface(this, "cn.jh.doorphonecm.aidl.IRemoteData");
        }

        public static IRemoteData asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("cn.jh.doorphonecm.aidl.IRemoteData");
            if ((localInterface != null) && ((localInterface instanceof IRemoteData)))
                return (IRemoteData)localInterface;
            // A remote binder gets wrapped, so every call is marshalled through transact.
            return new IRemoteData.Stub.Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    // Rejects a parcel whose interface token differs before any method runs.
                    data.enforceInterface("cn.jh.doorphonecm.aidl.IRemoteData");
                    String doorNumber = getDoorNumber();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(doorNumber);
                    return true;
                case 2:
                    data.enforceInterface("cn.jh.doorphonecm.aidl.IRemoteData");
                    boolean videoState = getVideoState();
                    reply.writeNoException();
                    // Parcels carry the boolean as an int: true becomes 1 and false 0, and Proxy
                    // treats any non-zero value as true.
                    int videoStateValue = 0;
                    if (videoState)
                        videoStateValue = 1;
                    reply.writeInt(videoStateValue);
                    return true;
                case 3:
                    data.enforceInterface("cn.jh.doorphonecm.aidl.IRemoteData");
                    openVieoChannel();
                    reply.writeNoException();
                    return true;
                // This code leaves the switch with no case body, and the reply carries the
                // descriptor string.
                case 1598968902:
            }
            reply.writeString("cn.jh.doorphonecm.aidl.IRemoteData");
            return true;
        }

        private static class Proxy implements IRemoteData
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getDoorNumber()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("cn.jh.doorphonecm.aidl.IRemoteData");
                    // Flag 0 makes the call synchronous, so this blocks until the service has
                    // filled the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    String doorNumber = reply.readString();
                    return doorNumber;
                }
                finally
                {
                    reply.recycle();
                    // Parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "cn.jh.doorphonecm.aidl.IRemoteData";
            }

            public boolean getVideoState()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("cn.jh.doorphonecm.aidl.IRemoteData");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    int videoStateValue = reply.readInt();
                    boolean videoState = false;
                    if (videoStateValue != 0)
                        videoState = true;
                    return videoState;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void openVieoChannel()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("cn.jh.doorphonecm.aidl.IRemoteData");
                    // Nothing is returned, yet the call still waits for the reply so that a remote
                    // exception can be rethrown here.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
