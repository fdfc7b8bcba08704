/*
 * Keeps the app's device registry as a lazily created singleton. saveDevices loads the full list
 * at login: ptype "65" and "66" go to SecurityManage and CameraDevManage, "67"/"68" are kept only
 * for role "1", and the rest pass through addDevice, which fills missing endpoints, a default
 * room, a name and icons before storing the device by id in devMap. For roles other than "1",
 * cleanPermission moves the ids listed by PermissionManage into notPermissionDev, and status
 * updates search both maps. Query helpers filter fresh snapshots from getArrayDes by ptype, ctype,
 * status, room, MAC or the F2 flag.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.adapter.DeviceManageAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.icon.DeviceIcon;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceManage {

    /**
     * Built on the first getInstance call and set back to null by clear, so the next call starts
     * from an empty registry.
     */
    private static DeviceManage instance;

    /**
     * Visible devices keyed by device id; putting a device whose id is already present replaces
     * the older object, so duplicates collapse to the last one stored.
     */
    private HashMap<String, Device> devMap = new HashMap<String, Device>();
    /**
     * Set true by saveDevices whenever a non-null array is stored, even an empty one; reset by
     * clear and writable through setData.
     */
    private boolean isData = false;

    ArrayList<Device> deAy;
    /**
     * Clone of the ptype "67" device with room id forced to 0, filled only at login for role "1";
     * onDevicetoNotDev offers it when a scene has no ptype "67" entry.
     */
    public Device safetyDev;
    /**
     * Clone of the ptype "68" device, filled the same way as safetyDev and offered by
     * onDevicetoNotDev when a scene has no ptype "68" entry.
     */
    public Device annulDev;
    /** 因为权限而未显示设备
     * */
    HashMap<String,Device> notPermissionDev  = new HashMap<>();
    private DeviceManage() {
    }

    public boolean isData() {
        return isData;
    }

    /**
     * Drops the visible devices and cached clones and nulls the singleton, so the following
     * getInstance builds a new object whose maps start empty.
     */
    public void clear() {
        isData=false;
        devMap.clear();
        safetyDev=null;
        annulDev=null;
        deAy=null;
        instance=null;
        safetyDev=null;
    }

    public void setData(boolean isData) {
        this.isData = isData;
    }

    public void deleteDev(String id) {
        devMap.remove(id);
    }
    /**
     * Recomputes which devices are hidden. Role "1" returns at once. Other roles first put every
     * hidden device back into devMap, then hide each permission-listed id that is visible, so the
     * result follows the current permission list rather than earlier calls.
     */
    public void cleanPermission() {
    	//如果是主人
        if(SharedPreferencesUtil.queryValue("user_role").equals("1")){
            return;
        }
        // Restoring before filtering lets a device whose id has left the permission list reappear.
        if(notPermissionDev.size()!=0) {
            devMap.putAll(notPermissionDev);
            notPermissionDev.clear();
        }
        if(PermissionManage.getInstance().getStrings()==null)
            return;
        // Example: with strings ["a","b"], a visible with ptype "1" and b visible with ptype "4",
        // a moves to notPermissionDev and b stays visible; ids not in devMap are skipped.
        for (String str:PermissionManage.getInstance().getStrings()) {
            if(devMap.get(str)!=null) {
                if(devMap.get(str).getPtype().equals("4")||devMap.get(str).getPtype().equals("5")){
                    continue;
                }
                notPermissionDev.put(str,devMap.get(str));
                devMap.remove(str);
            }
        }
    }
    /**
     * Hides one device without the ptype "4"/"5" exemption used by cleanPermission; an id missing
     * from devMap stores a null value, which removeNotPermissionDev then treats as absent.
     */
    public void addNotPermissionDev(String id){
        notPermissionDev.put(id,devMap.get(id));
        devMap.remove(id);
    }
    /**
     * Only a device that is actually hidden is moved back, so an unknown id changes nothing.
     */
    public void removeNotPermissionDev(String id){
        if(notPermissionDev.get(id)!=null){
            devMap.put(id,notPermissionDev.get(id));
            notPermissionDev.remove(id);
        }

    }
    /**
     * 更新设备状态数据  point 点id status 状态 id 设备id
     *
     * */
    public void updateStatus(String status,String point,String id){
        // Checks the visible map first and then the hidden one, so hidden devices keep tracking
        // point status; an id in neither map is ignored.
        Device d = devMap.get(id);
        if(d==null) {
            d = notPermissionDev.get(id);
        }
        if(d!=null) {
            d.setDevicePointStatus(point, status);
        }
    }

    /**
     * 设备掉线
     */
    public void updateDevLogot(String id){
        // Sets status "0" and looks only in devMap, so the id must belong to a visible device.
        devMap.get(id).setStatus("0");
    }

    /**
     * Lazy creation; after clear a fresh, empty instance is built here.
     */
    public static DeviceManage getInstance() {

        if (instance == null) {
            instance = new DeviceManage();
        }

        return instance;
    }

    /**
     * Returns the visible device for the id or null; devices parked in notPermissionDev are not
     * returned.
     */
    public Device inquireIDgetDevice(String id) {

        Device d = null;

        if (devMap.containsKey(id)) {
            d = devMap.get(id);
        }

        return d;
    }

    /**
     * Replaces the stored object in whichever map currently holds this id, so visibility is kept.
     * If neither map holds it, the device is not added. addDevice's defaults are not applied here.
     */
    public void upDateDevice(Device dev) {
    	if(devMap.get(dev.getId())==null) {
    		if(notPermissionDev.get(dev.getId())!=null) {
    			notPermissionDev.remove(dev.getId());
    			notPermissionDev.put(dev.getId(), dev);
    		}
    		
    	}else {
        devMap.remove(dev.getId());
        devMap.put(dev.getId(), dev);
    	}
    }

    /**
     * 更新登入的数据
     */
    public void uploginDevice(Device dev) {
        // Removing before addDevice makes the fresh login data go through the endpoint, room, name
        // and icon defaults again. Any exception from the room adapter is printed and swallowed,
        // so the map update stands.
        devMap.remove(dev.getId());
        addDevice(dev);
        try {
            DeviceManageAdapter.updateRoomDev(dev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map itself, so edits by callers change the registry directly.
     */
    public HashMap<String, Device> getDes() {
        return devMap;
    }

    public ArrayList<Device> getArrayDes() {
        // New list on every call, holding the same Device objects as the map. Its order is
        // whatever HashMap iteration gives, so callers may modify the map while looping over it.
        ArrayList<Device> devices = new ArrayList<>();
        for (Map.Entry<String, Device> entry : devMap.entrySet()) {
            devices.add(entry.getValue());
        }
        return devices;
    }
    /**
     * Same snapshot as getArrayDes without ptype "4" and "5", the two types cleanPermission never
     * hides.
     */
    public ArrayList<Device> getNotTranscoderArrayDes() {
        ArrayList<Device> devices = new ArrayList<>();
        for (Map.Entry<String, Device> entry : devMap.entrySet()) {
            if(entry.getValue().getPtype().equals("4")||entry.getValue().getPtype().equals("5")){
               continue;

            }
            else {
                devices.add(entry.getValue());
            }
        }
        return devices;
    }

    //将设备加入数据管理
    public void addDevice(Device d) {
        //如果p type等于2  1路窗帘 2路
        if (d.getPtype().equals("2")) {
            // Ptype "2" with ctype "1" gets a single endpoint "1" only when it has none.
            if (d.getCtype().equals("1")) {
                if (d.getEndpoints() == null || d.getEndpoints().isEmpty()) {
                    Endpoint endpoint = new Endpoint();
                    endpoint.setPoint("1");
                    endpoint.setStatus("0");
                    endpoint.setPointctype(d.getCtype());
                    endpoint.setPointptype(d.getPtype());
                    ArrayList<Endpoint> endpoints = new ArrayList<>();
                    endpoints.add(endpoint);
                    d.setEndpoints(endpoints);
                }
            } else {
                // Any other ctype under ptype "2" must have exactly two endpoints. A list of one
                // or three is replaced by fresh endpoints "1" and "2", each with status "0" and
                // the device's ctype and ptype.
                if (d.getEndpoints() == null || d.getEndpoints().size() != 2) {
                    Endpoint endpoint = new Endpoint();
                    endpoint.setPoint("1");
                    endpoint.setStatus("0");
                    endpoint.setPointctype(d.getCtype());
                    endpoint.setPointptype(d.getPtype());
                    Endpoint endpoint1 = new Endpoint();
                    endpoint1.setPoint("2");
                    endpoint1.setStatus("0");
                    endpoint1.setPointctype(d.getCtype());
                    endpoint1.setPointptype(d.getPtype());
                    ArrayList<Endpoint> endpoints = new ArrayList<>();
                    endpoints.add(endpoint);
                    endpoints.add(endpoint1);
                    d.setEndpoints(endpoints);
                }
            }
        }
        // Ptype "4" gets a single endpoint "1" when it has none, built like the ctype "1" case
        // above.
        if (d.getPtype().equals("4")) {
            if(d.getEndpoints()==null||d.getEndpoints().isEmpty()){
                Endpoint endpoint = new Endpoint();
                endpoint.setPoint("1");
                endpoint.setStatus("0");
                endpoint.setPointctype(d.getCtype());
                endpoint.setPointptype(d.getPtype());
                ArrayList<Endpoint> endpoints = new ArrayList<>();
                endpoints.add(endpoint);
                d.setEndpoints(endpoints);
            }
        }
        //默认房间id
        if (d.getGroupid() == -1) {
            // Group id -1 becomes room 0; any other value is kept.
            d.setGroupid(0);
        }
        //默认设备命名
        d =  defaultName(d);
        //图标选择如果没有就使用默认图标
        if (d.getIcon() != null&&!d.getIcon().equals("")) {
            // A non-empty icon string lets DeviceIcon choose the images, otherwise defaultIcon
            // picks them from ptype/ctype. The object either helper returns is what gets stored,
            // under d's id.
            devMap.put(d.getId(), DeviceIcon.getInstance().onIconSelectImage(d));
        } else {
            devMap.put(d.getId(), defaultIcon(d));

        }

    }

    //存入  PType CType
    public Device defaultIcon(Device d) {

        // Four images are chosen: selected, not selected and the small versions of both. They
        // start as the switch set, so a combination with no branch, such as ptype "64" with ctype
        // "9", keeps switch images.
        String PType = d.getPtype();
        String CType = d.getCtype();

        int selectImage = R.drawable.switch_on;
        int notSelectImage = R.drawable.switch_off;

        int selectImage_small = R.drawable.switch_on_small;
        int notSelectImage_small = R.drawable.switch_off_small;

        if (PType.equals("1")) {
            selectImage = R.drawable.switch_on;
            notSelectImage = R.drawable.switch_off;
            selectImage_small = R.drawable.switch_on_small;
            notSelectImage_small = R.drawable.switch_off_small;

        } else if (PType.equals("4")) {
            selectImage = R.drawable.transcoder_on;
            notSelectImage = R.drawable.transcoder_off;
            selectImage_small = R.drawable.transcoder_on_small;
            notSelectImage_small = R.drawable.transcoder_off_small;

        } else if (PType.equals("64")) {
            //电视机
            if (CType.equals("1")) {
                selectImage = R.drawable.add_dev_tv_c;
                notSelectImage = R.drawable.add_dev_tv_u;
                selectImage_small = R.drawable.add_dev_tv_c_small;
                notSelectImage_small = R.drawable.add_dev_tv_u_small;
            } else if (CType.equals("2")) {
                selectImage = R.drawable.ac_on;
                notSelectImage = R.drawable.ac_off;
                selectImage_small = R.drawable.ac_on_small;
                notSelectImage_small = R.drawable.ac_off_small;

            } else if (CType.equals("3")) {
                selectImage = R.drawable.add_dev_tvhz_c;
                notSelectImage = R.drawable.add_dev_tvhz_u;
                selectImage_small = R.drawable.add_dev_tvhz_c_small;
                notSelectImage_small = R.drawable.add_dev_tvhz_u_small;
            }

        } else if (PType.equals("2")) {
            if (CType.equals("2")) {
                selectImage = R.drawable.curtain2_on;
                notSelectImage = R.drawable.curtain2_off;
                selectImage_small = R.drawable.curtain2_on_small;
                notSelectImage_small = R.drawable.curtain2_off_small;
            } else {
                selectImage = R.drawable.curtain_on;
                notSelectImage = R.drawable.curtain_off;
                selectImage_small = R.drawable.curtain_on_small;
                notSelectImage_small = R.drawable.curtain_off_small;
            }

        } else if (PType.equals("3")) {
            selectImage = R.drawable.light_on;
            notSelectImage = R.drawable.light_off;
            selectImage_small = R.drawable.light_on_small;
            notSelectImage_small = R.drawable.light_off_small;

        } else if (PType.equals("67")) {
            // Ptypes "67", "68" and "5" set only the two large images and return early, so their
            // small images are not touched.
            d.setSelectImag(R.drawable.device_safety_u);
            d.setNotSelectImag(R.drawable.device_safety_c);
            return d;

        } else if (PType.equals("68")) {
            d.setSelectImag(R.drawable.device_safety_annul_u);
            d.setNotSelectImag(R.drawable.device_safety_annul_c);
            return d;

        } else if (PType.equals("5")) {
            //天气
            d.setSelectImag(R.drawable.collector_u_217);
            d.setNotSelectImag(R.drawable.collector_c_217);
            return d;

        } else if (PType.equals("69")) {
            //遥控器
            if (CType.equals("1")) {
                selectImage = R.drawable.rf_on;
                notSelectImage = R.drawable.rf_off;
                selectImage_small = R.drawable.rf_on_small;
                notSelectImage_small = R.drawable.rf_off_small;
            } else if (CType.equals("2")) {
                selectImage = R.drawable.music_on;
                notSelectImage = R.drawable.music_off;
                selectImage_small = R.drawable.music_on_small;
                notSelectImage_small = R.drawable.music_off_small;
            } else {
                selectImage = R.drawable.rf_on;
                notSelectImage = R.drawable.rf_off;
                selectImage_small = R.drawable.rf_on_small;
                notSelectImage_small = R.drawable.rf_off_small;
            }
        } else if (PType.equals("65")) {
            //安防
            d.setSelectImag(selectImage);
            d.setNotSelectImag(notSelectImage);
            // Ptype "65" seeds the switch images and returns whatever SecurityManage.getIcon hands
            // back, skipping the small-image setters below.
            return SecurityManage.getInstance().getIcon(d);
        } else if (PType.equals("8")) {
            //插座
            selectImage = R.drawable.outlet_c;
            notSelectImage = R.drawable.outlet_u;
            selectImage_small = R.drawable.outlet_c_small;
            notSelectImage_small = R.drawable.outlet_u_small;

        } else if (PType.equals("9")) {
            selectImage = R.drawable.suo_on;
            notSelectImage = R.drawable.suo_off;
            selectImage_small = R.drawable.suo_on_small;
            notSelectImage_small = R.drawable.suo_off_small;

        } else {
            selectImage = R.drawable.switch_on;
            notSelectImage = R.drawable.switch_off;
            selectImage_small = R.drawable.switch_on_small;
            notSelectImage_small = R.drawable.switch_off_small;
        }

        // Reached by every branch that did not return early; writes all four images onto d and
        // returns the same object.
        d.setSelectImag(selectImage);
        d.setSelectImag_small(selectImage_small);
        d.setNotSelectImag(notSelectImage);
        d.setNotSelectImag_small(notSelectImage_small);

        return d;
    }

    //设备命名
    public Device defaultName(Device d) {

        // Only an empty name is replaced, and the name must be non-null for the equals call.
        // Labels come from the current activity's string resources, so Session must hold an
        // activity whenever devices are added.
        String name = d.getName();
        String PType = d.getPtype();
        String CType = d.getCtype();

        if (name.equals("")) {
            if (PType.equals("1")) {
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_SWITCH));

            } else if (PType.equals("4")) {
                if (CType.equals("1")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_INFRARED_TRANSCODER));
                } else if (CType.equals("2")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_RF_TRANSCODER));
                } else if (CType.equals("3")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_AC_TRANSCODER));
                } else {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_UNKNOW_TRANSCODER));
                }
            } else if (PType.equals("64")) {
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_INFRARED_DEVICES));
            } else if (PType.equals("2")) {
                if (d.getCtype().equals("1")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_SINGLE_CURTAIN));
                } else if (d.getCtype().equals("2")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_DUAL_CURTAIN));
                } else {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_CURTAIN));
                }
            } else if (PType.equals("3")) {
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_DIMMER_SWITCH));
                //采集器
            } else if (PType.equals("5")) {
                // Ptype "5" is named by ctype in getColleDe.
                d = getColleDe(d);
            } else if (PType.equals("69")) {
                if (CType.equals("1")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_RF_SWITCH));
                } else if (CType.equals("2")) {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_MUSIC_HOST));
                } else {
                    d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_RF_DEVICE));
                }
            } else if (PType.equals("8")) {
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_SOCKET));

            } else if (PType.equals("9")) {
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_LOCK));

            } else {
                // Unknown ptypes get the generic label with the code appended, e.g. ptype "70"
                // yields that label followed by "70".
                d.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_UNKNOW_TYPE) + PType);

            }
        }
        return d;
    }

    //采集器命名
    private Device getColleDe(Device device) {

        // Renames unconditionally by ctype "1" to "6", falling back to the generic label. It
        // relies on defaultName having checked for an empty name first.
        if (device.getCtype().equals("1")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_TEMP_COL));
        } else if (device.getCtype().equals("2")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_HUMIDITY_COL));
        } else if (device.getCtype().equals("3")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_LIGHT_COL));
        } else if (device.getCtype().equals("4")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_GAS_COL));
        } else if (device.getCtype().equals("5")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_INFRARED_COL));
        } else if (device.getCtype().equals("6")) {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_POWER_COL));
        } else {
            device.setName(Session.getInstance().getCurrentActivity().getString(R.string.DM_COL));
        }
        return device;
    }
    //登入根据用户数据保存设备
    public void saveDevices(Device[] devices) {
        // A null array keeps the current data and shows a toast; an empty array still clears
        // devMap and sets isData.
        if (devices == null) {
            ToastUtil.make("设备列表有误！！");
            return;
        }
        // Only devMap is emptied here; the other managers and notPermissionDev are left as they
        // are.
        devMap.clear();
        isData = true;

        for (Device device : devices) {
            // Ptype "65" and "66" devices are handed to other managers and never enter devMap.
            if (device.getPtype().equals("65")) {
                //保存安防设备
                SecurityManage.getInstance().saveDevices(device);
            } else if (device.getPtype().equals("66")) {
                CameraDevManage.getInstance().addDevice(device);

            } else if (device.getPtype().equals("67") || device.getPtype().equals("68")) {
                //存入主人安防设备
                if(SharedPreferencesUtil.queryValue("user_role").equals("1")){
                    // For role "1", a clone with room 0 is cached for scene selection, while the
                    // original is forced to status "1" and stored in SecurityManage. Other roles
                    // drop "67"/"68" devices entirely.
                    if (device.getPtype().equals("67")) {
                        device.setSelectImag(R.drawable.device_safety_u);
                        device.setNotSelectImag(R.drawable.device_safety_c);
                        try {
                            safetyDev = (Device) device.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        safetyDev.setGroupid(0);
                    }
                    if (device.getPtype().equals("68")) {
                        device.setSelectImag(R.drawable.device_safety_annul_u);
                        device.setNotSelectImag(R.drawable.device_safety_annul_c);

                        try {
                            annulDev = (Device) device.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        annulDev.setGroupid(0);
                    }
                    device.setStatus("1");
                    SecurityManage.getInstance().saveDevices(device);
                }

            } else {
                // All other ptypes get addDevice defaults.
                addDevice(device);
            }
        }

        // Devices are hidden only once PermissionManage reports data; until then every device
        // stays visible.
        if(PermissionManage.getInstance().isData()) {
            //过滤有权限的信息
            cleanPermission();

        }

    }
    /*
     * 移动设备房间id
     * */
    public void upDataRoom(int id, String devId) {
        // The device id must be visible in devMap.
        devMap.get(devId).setGroupid(id);
    }
    /**
     * 批量移动设备到对应房间
     * @param des HashMap<Integer, Device>
     * */
    public void upDataRoom(HashMap<Integer, Device> des) {
        // Each key is the target room id, and its value supplies the id of the device to move.
        for (Map.Entry<Integer, Device> entry : des.entrySet()) {
            upDataRoom(entry.getKey(), entry.getValue().getId());
        }
    }

    //删除房间后将其设备的房间号重置为0
    public void upDataRoom(int id) {
        // Loops over a snapshot so that upDateDevice can replace map entries safely; every device
        // in the deleted room is moved to room 0.
        for (Device device : getArrayDes()) {
            if (device.getGroupid() == id) {
                device.setGroupid(0);
                upDateDevice(device);
            }
        }
    }

    //-------------快捷设备操作
    //获取快捷设备组
    public ArrayList<Device> getShortcutDev(ArrayList<Device> ds) {
        ArrayList<Device> listDevice = new ArrayList<>();
        // A null list gives an empty result; otherwise only devices whose F2 is "1" are kept.
        if (ds == null) {
            return listDevice;
        }
        for (Device device : ds) {
            if (device.getF2() != null) {
                if (device.getF2().equals("1")) {
                    //加入快捷设备
                    listDevice.add(device);
                }
            }
        }
        return listDevice;
    }

    //获取非快捷设备数据
    public ArrayList<Device> getNotShortcutDev(ArrayList<Device> ds) {
        ArrayList<Device> listDevice = new ArrayList<>();
        // Keeps devices with a non-null F2 other than "1". A device with a null F2 appears in
        // neither this result nor getShortcutDev's. ds must not be null.
        for (Device device : ds) {
            if (device.getF2() != null) {
                if (device.getF2().equals("1")) {
                    //跳过快捷设备
                    continue;
                }
            } else {
                continue;
            }
            listDevice.add(device);
        }
        return listDevice;
    }

    //--------------遥控器
    //获取第一个在线的rf遥控器
    public Device getRFdevice() {

        // First visible device, in map iteration order, with ptype "4", ctype "2" and status "1";
        // null if none.
        for (Device device : getArrayDes()) {
            if (device.getPtype().equals("4") && device.getCtype().equals("2") && device.getStatus().equals("1")) {
                return device;
            }
        }
        return null;
    }

    //获取相应房间遥控器设备
    public ArrayList<Device> getRFdevices(int position) {
        ArrayList<Device> devices = new ArrayList<>();
        for (Device d : getArrayDes()) {
            // The argument is compared with the group id, so it is a room id.
            if (d.getGroupid() == position && d.getPtype().equals("4") && d.getCtype().equals("2")) {
                devices.add(d);
            }
        }
        return devices;
    }

    public Device getNotOnlineRFdevice() {
        Device d = null;
        //优先取在线的遥控器，没有则取任意遥控器
        for (Device device : getArrayDes()) {
            if (device.getPtype().equals("4") && device.getCtype().equals("2") && device.getStatus().equals("1")) {
                d = device;
            }
        }

        if (d == null) {
            for (Device device : getArrayDes()) {
                if (device.getPtype().equals("4") && device.getCtype().equals("2")) {
                    d = device;
                }
            }
        }
        return d;
    }

    //------------天气
    //获取天气设备
    public Device getWeatherDevice() {
        // First visible ptype "5" device with status "1", or null.
        for (Device device : getArrayDes()) {
            if (device.getPtype().equals("5") && device.getStatus().equals("1")) {
                return device;
            }
        }
        return null;
    }

    //获取湿度传感器
    public Device getHumidityDevice() {
        for (Device device : getArrayDes()) {
            // Matches ptype "5", ctype "1" and status "2"; returns null if no device matches.
            if (device.getPtype().equals("5") && device.getStatus().equals("2") && device.getCtype().equals("1")) {
                return device;
            }
        }
        return null;
    }

    public void onMacUpdateDevs(String mac, String uStatus) {
        // Each visible device with this MAC gets the new status and its own toast. uStatus "1"
        // uses the online text and any other value the offline text. The snapshot keeps
        // upDateDevice's replacement from disturbing the loop.
        for (Device device : getArrayDes()) {
            if (device.getMac().equals(mac)) {
                device.setStatus(uStatus);
                upDateDevice(device);
                if (uStatus.equals("1")) {
                    ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_DEVICE_ONLINE) + device.getName());
                } else {
                    ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_DEVICE_OFFLINE) + device.getName());
                }
            }
        }
    }

    public ArrayList<Device> getPtypeDev(String ptype) {
        ArrayList<Device> ds = new ArrayList<>();
        for (Device dev : getArrayDes()) {
            // Exact string match on ptype, over visible devices only.
            if (dev.getPtype().equals(ptype)) {
                ds.add(dev);
            }
        }
        return ds;
    }

    /**
     * @param list 这是在场景中选择添加设备时，场景已有的设备列表
     * @return ArrayList<Device>
     */
    public ArrayList<Device> onDevicetoNotDev(ArrayList<SceneDevice> list) {

        ArrayList<Device> nl = new ArrayList<>();//场景已有的设备列表
        ArrayList<Device> fl = new ArrayList<>();//所有设备中除去nl的设备列表

        // Each flag becomes false once the scene holds a device of that ptype, which stops the
        // matching cached clone from being offered. For example, a scene with a "67" entry
        // suppresses safetyDev but still offers annulDev if it is cached.
        boolean bsafety = true;
        boolean bannul = true;
        for (SceneDevice dv : list) {
            // Ids that are not visible add null here, so they exclude nothing below.
            nl.add(inquireIDgetDevice(dv.getId()));
            if (dv.getPtype().equals("67")) {
                bsafety = false;
            }
            if (dv.getPtype().equals("68")) {
                bannul = false;
            }
        }

        for (Device dx : getArrayDes()) {
            // Membership uses List.contains, which compares through Device.equals.
            if (!nl.contains(dx)) {
                fl.add(dx);
            }
        }
        if (bsafety) {
            if (safetyDev != null) {
                fl.add(safetyDev);
            }
        }
        if (bannul) {
            if (annulDev != null) {
                fl.add(annulDev);
            }
        }
        return fl;

    }

    public ArrayList<Room> getSceneDeviceRoom(ArrayList<Device> list) {

        // Changes the Room objects from RoomManage in place: each gets the devices from the list
        // whose group id equals its id. Devices matching no room are left out.
        ArrayList<Room> listRooms = RoomManage.getInstance().getListRooms();
        ArrayList<Device> listDevice;

        for (Room r : listRooms) {

            //调试用
            if (r.getId() == 0) {
                System.out.println();
            }

            // A fresh list for every room replaces earlier contents, so repeated calls do not pile
            // up devices.
            listDevice = new ArrayList<>();
            for (Device d : list) {
                if (r.getId() == d.getGroupid()) {
                    if (r.getId() == 0) {
                        System.out.println();
                    }

                    listDevice.add(d);
                }

            }
            r.setArrayList(listDevice);
        }

        return listRooms;
    }
}
