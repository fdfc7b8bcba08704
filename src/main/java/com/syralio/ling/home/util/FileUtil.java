/*
 * Chooses and creates a cache directory, and reads bundled assets: an image decoded to a Bitmap,
 * key=value pairs from db1.properties, and brand entries from the "brand" asset, each expanded
 * into a list of integers. The reading methods catch and print failures, then return what they
 * gathered up to that point: a null bitmap or a partly filled map. cachePath stays null until
 * addFile has run, so addFile must come first.
 */
package com.syralio.ling.home.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUtil {

    /**
     * Set only by addFile, to the chosen storage root with DISK_CACHE_PATH appended.
     */
    public static String cachePath;
    private static final String DISK_CACHE_PATH = "/zhjl/smarthome/";
    private static String appDataRoot;
    public static void addFile(Context appDataRoot1){
        // Uses external storage when it is mounted and the app's cache directory from the given
        // Context otherwise. In both cases the directories are created if they are absent.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
           cachePath= Environment.getExternalStorageDirectory()+DISK_CACHE_PATH;
        }else{
            cachePath=appDataRoot1.getCacheDir()+DISK_CACHE_PATH;
        }

        File file=new File(cachePath);
        if(!file.exists()){
            file.mkdirs();
        }
    }


    /**
     * Returns null if the asset cannot be opened. The name is trimmed first, so surrounding spaces
     * in fileName do not break the lookup.
     */
    public static Bitmap getImageFromAssetsFile(Context context,String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName.trim());
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            // The stream is closed here only if open() succeeded before the failure.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return image;

    }
    public static HashMap<String,String> getAcList(Context context){
        HashMap<String,String> map = new HashMap<String,String>();
        try
        {
            InputStreamReader in = new InputStreamReader(context.getResources().getAssets().open("db1.properties")); // 创建文件字符流读取对象
            BufferedReader reader = new BufferedReader(in);
            String line;
            while((line=reader.readLine())!=null)
            {
                // Only the first two pieces are kept, so "a=b=c" stores key "a" with value "b". A
                // line without "=" throws, the catch ends the loop, and the map holds only the
                // lines read before it.
                String[] strs = line.split("=");  //将一行解析为键和值
                map.put(strs[0], strs[1]);  //将键和值放入到map中返回
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取配置文件信息 返回品牌 ---型号列表
     * @param context
     * @return
     */
    public static HashMap<String, ArrayList<Integer>> getACtype(Context context){
        InputStreamReader inReader = null;
        HashMap<String,ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        BufferedReader buReader = null;
        ArrayList<String> brandList = new ArrayList<String>();
        try
        {
            inReader = new InputStreamReader(context.getResources().getAssets().open("brand")); // 创建文件字符流读取对象
            buReader = new BufferedReader(inReader);
            String line;
            while((line = buReader.readLine())!=null)
            {
                ArrayList<Integer> typeList = new ArrayList<Integer>();

                // Each line is name---spec. The spec is a comma list whose items are a single
                // number or a range start-end with end excluded, so "X---1-4,7" maps X to
                // [1,2,3,7] and "X---5" to [5].
                String[] t = line.split("---"); //   名字--- 。。。。
                String[] c = t[1].split(",");//  1---2---3--4 //1-40

                if(c.length==1){
                    String[] ac = t[1].split("-");
                    int acStart,acEnd;
                    if(ac.length>1){
                        acStart = Integer.parseInt(ac[0]);
                        acEnd = Integer.parseInt(ac[1]);
                        // The end bound is exclusive: "1-40" yields 1 through 39.
                        for(int n = acStart+0;n<acEnd;n++){
                            typeList.add(n);
                        }
                    }else{
                        typeList.add(Integer.parseInt(t[1]));
                    }
                }else{
                    for(String acs:c){
                        String[] ac = acs.split("-");
                        int acStart,acEnd;
                        if(ac.length == 1){
                            typeList.add(Integer.parseInt(acs));
                        }else{
                            acStart = Integer.parseInt(ac[0]);
                            acEnd = Integer.parseInt(ac[1]);
                            for(int n = acStart+0;n<acEnd;n++){
                                typeList.add(n);
                            }
                        }
                    }

                }

                brandList.add(t[0]);
                // A brand name that appears twice keeps only the list from its later line.
                map.put(t[0], typeList);
            }
        }
        catch (Exception e)
        {
            // Any parse error stops reading, and brands parsed before it stay in the returned map.
            e.printStackTrace();
        } finally {
            if(inReader != null){
                try {
                    inReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(buReader != null){
                try {
                    buReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

}
