// Stand-in for a device, not the product's: an NFC wristband (MIFARE Classic 1K with NFC-A, NDEF
// formatted, holding one NDEF message) as the phone's NFC service presents it (android.nfc.Tag over
// an INfcTag). It connects and closes, answers NFC-A frames (READ 0x30 gives the block, WRITE 0xA2
// keeps it, others get the ACK 0x0A) and reads and writes its NDEF message; what was written stays
// for the next touch (until reset).
package standin.nfc;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class WristbandTag {

    private static final byte[] UID = {0x04, 0x5A, 0x21, 0x3C};
    private static final byte[] ACK = {0x0A};
    private static final int[] TECHS = {TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC, TagTechnology.NDEF};
    private static NdefMessage message;
    private static final Map<Integer, byte[]> blocks = new HashMap<>();

    static {
        reset();
    }

    private WristbandTag() {
    }

    /** A new band: no blocks written, the maker's text record as its NDEF message. */
    public static synchronized void reset() {
        message = new NdefMessage(NdefRecord.createTextRecord("zh", "智慧家园手环"));
        blocks.clear();
    }

    /** The NDEF message the band holds now. */
    public static synchronized NdefMessage message() {
        return message;
    }

    /**
     * The band held to the phone: the foreground-dispatch intent (base, the PendingIntent's) filled in
     * as the NFC service does with null filters: NDEF_DISCOVERED, the tag, its id and its message.
     */
    public static synchronized Intent touch(Intent base) {
        return new Intent(base).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag())
                .putExtra(NfcAdapter.EXTRA_ID, UID).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
    }

    private static Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] {0x04, 0x00});
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 716);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_MIFARE_CLASSIC);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(WristbandTag.class.getClassLoader(),
                new Class<?>[] {INfcTag.class}, (proxy, method, args) -> answer(method.getName(), args,
                        method.getReturnType()));
        return new Tag(UID, TECHS, new Bundle[] {nfcA, new Bundle(), ndef}, 1, 0, service);
    }

    /** The NFC service's calls; error codes 0 are success. */
    private static synchronized Object answer(String call, Object[] args, Class<?> type) {
        switch (call) {
            case "isTagUpToDate":
            case "isNdef":
            // Presence is always reported here, whereas the platform's NFC service reports false
            // once the tag has left the field.
            case "isPresent":
            case "ndefIsWritable":
                return true;
            case "getTechList":
                return TECHS.clone();
            case "getMaxTransceiveLength":
                return 253;
            case "transceive":
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, frame((byte[]) args[1]));
            case "ndefRead":
                return message;
            case "ndefWrite":
                message = (NdefMessage) args[1];
                return 0;
            case "toString":
                return "WristbandTag";
            case "hashCode":
                return 0;
            case "equals":
                return false;
            default:
                return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
        }
    }

    /** READ (0x30 block) answers the 16 bytes of the block; WRITE (0xA2 block data) keeps them. */
    private static byte[] frame(byte[] command) {
        int block = command.length > 1 ? command[1] & 0xFF : 0;
        // No authentication is asked for before a block is read or written, although a real MIFARE
        // Classic card refuses block access until its sector has been authenticated with a key.
        if (command.length > 1 && command[0] == 0x30) {
            return Arrays.copyOf(blocks.getOrDefault(block, new byte[0]), 16);
        }
        if (command.length > 2 && command[0] == (byte) 0xA2) {
            blocks.put(block, Arrays.copyOfRange(command, 2, command.length));
        }
        return ACK;
    }
}
