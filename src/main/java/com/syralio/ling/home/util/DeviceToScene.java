/*
 * Builds a SceneDevice by copying fields from a Device one by one. The copy starts either from a
 * Device object or from an id, which is first looked up through the DeviceManage singleton.
 */
package com.syralio.ling.home.util;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.manage.DeviceManage;

public class DeviceToScene {
    public static SceneDevice  devToSc(Device  dev){
        SceneDevice  sdev=new SceneDevice();
        sdev.setF1(dev.getF1());
        sdev.setF2(dev.getF2());
        sdev.setF3(dev.getF3());
        sdev.setCtype(dev.getCtype());
        sdev.setEndpoints(dev.getEndpoints());
        sdev.setGroupid(dev.getGroupid());
        sdev.setId(dev.getId());
        sdev.setMac(dev.getMac());
        sdev.setName(dev.getName());
        // The two image fields are read through the int getters of Device, not the plain ones.
        sdev.setNotSelectImag(dev.getIntNotSelectImag());
        sdev.setPtype(dev.getPtype());
        sdev.setSelectImag(dev.getIntSelectImag());
        sdev.setStatus(dev.getStatus());
        return  sdev;
    }

    /**
     * Returns null when the lookup finds no device for the id, so callers must check the result
     * before use.
     */
    public static SceneDevice devToSc(String devid){
        Device  dev=DeviceManage.getInstance().inquireIDgetDevice(devid);

        if(dev==null)
            return null;
        SceneDevice  devsc=devToSc(dev);
        return devsc;
    }

}
