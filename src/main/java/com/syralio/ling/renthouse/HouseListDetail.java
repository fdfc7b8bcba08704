/*
 * Shows the details of one listing picked from a list passed in the intent, with an image carousel
 * on top. onCreate reads the whole list and a position, takes that entry's "plist" as the
 * carousel's images, then calls initViews. initViews copies the entry's fields into the text
 * views, sets up dialling the publisher and the back button, and finally calls initAdvFlipper.
 * initAdvFlipper sizes the carousel, hands it the images and builds one indicator dot per image,
 * kept in step with the carousel through its out-animation listener. The screen is filled only
 * when the entry has a "plist" value.
 */
package com.syralio.ling.renthouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.view.HouslistDetailViewflipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>标题：HouseListDetail</p>
 * <p>功能：房源详情展示<p>
 */
public class HouseListDetail extends VolleyBaseActivity{
    
    TextView address, price,house_area,rent_type,descibe,time,roomnum;
    TextView title,ower,direction,house_floor;
    ImageView iv_back;
    ViewPager vp_image_list;
    int position=0;
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    private List<Map<String, Object>> AdvList;    
    private List<Map<String, Object>> bigPicList;
    RadioGroup rg_option;
    private View view;
	RelativeLayout rl_viewpager;
	private HouslistDetailViewflipper viewFlipper;
	/**
	 * initViews runs only when more than timeLong milliseconds of uptime have passed since
	 * firstMillis; firstMillis starts at 0 on each new instance, so the check compares against
	 * total uptime.
	 */
	private long firstMillis = 0;
	private long timeLong = 600;
	private static HouseListDetail instance = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houselistdetail);
        inflater = LayoutInflater.from(mContext);
        list = new ArrayList<Map<String, Object>>();
        AdvList = new ArrayList<Map<String, Object>>();
        // The extra holds every listing from the list screen, and "position" picks the one to
        // show; when "position" is missing, the first entry is shown.
        if (getIntent().hasExtra("list")) {
        	list=(List<Map<String, Object>>)getIntent().getSerializableExtra("list");
		}
        position = getIntent().getIntExtra("position", 0);
        if(list!=null && !list.isEmpty()){
        	   // Without a "plist" value the views are never filled, so the layout stays in its
        	   // unfilled state.
        	   if (list.get(position).get("plist") != null) {
                   AdvList = (List<Map<String, Object>>) list.get(position).get("plist");
                   long l = SystemClock.uptimeMillis();
                   long temp = l - firstMillis;
                   if (temp > timeLong) {
                       firstMillis = l;
                       initViews();
                   }
               }
        }
        
    }

	/**
	 * Every field read here with toString must be present in the entry, while "floor" and
	 * "roomFace" are checked for null and may be left out.
	 */
	private void initViews() {
		 
	       
          HeaderBar.createCommomBack(this, "房源详情", getString(R.string.back), R.drawable.img_renthosu_call, this);
	        time =(TextView)findViewById(R.id.publishtime);
	        time.setText("发布时间："+list.get(position).get("releaseTime").toString());
	         
	        ImageView  iv_right = (ImageView)findViewById(R.id.iv_right);
	         // The dial icon appears only when the trimmed phone is not empty; an all-blank phone
	         // hides it.
	         if(list.get(position).get("phone").toString().trim().length()>0){ 
	        	 iv_right.setVisibility(View.VISIBLE);
	        	 iv_right.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                     	 try {
                     		 // ACTION_DIAL opens the dialler with the number filled in rather than
                     		 // calling; if starting it throws, a toast says the device cannot
                     		 // place calls.
                     		 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).get("phone").toString()));
                           startActivity(intent);
                     	 } catch (Exception e) {
                     		 e.printStackTrace();
                     		 Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show(); 
                     	 }
     				
     			}
     		});
			 }else{
				 iv_right.setVisibility(View.GONE); 
			 }
	         address = (TextView)findViewById(R.id.address);
	        address.setText(list.get(position).get("address").toString());
	        house_floor =(TextView)findViewById(R.id.house_floor);
	        if(list.get(position).get("floor")!=null){
	        	// The floor is wrapped in ordinal and storey words, so a floor of 5 reads as the
	        	// fifth floor.
	        	house_floor.setText("第"+list.get(position).get("floor").toString()+"层");
	        }
	        price = (TextView)findViewById(R.id.price);
	        price.setText(list.get(position).get("price").toString());
	         title = (TextView)findViewById(R.id.title);
	        title.setText(list.get(position).get("infoTitle").toString());
	         descibe = (TextView)findViewById(R.id.descibe);
	        descibe.setText(list.get(position).get("content").toString());
	         house_area = (TextView)findViewById(R.id.hose_area);
	        
	        house_area.setText(list.get(position).get("roomArea")+"㎡");
	        direction = (TextView)findViewById(R.id.tv_direction);
	         if(list.get(position).get("roomFace")!=null){
	        	String roomFace = list.get(position).get("roomFace").toString();

	          // Only the last character of roomFace is used: 1 to 4 give east, west, south and
	          // north, 5 to 8 give south-east, north-east, north-west and south-west, and anything
	          // else clears the text.
	          if(roomFace.endsWith("1")){
	        	  direction.setText("朝东");
	          }else if(roomFace.endsWith("2")){
	        	  direction.setText("朝西");
	          }else if(roomFace.endsWith("3")){
	        	  direction.setText("朝南");
	          }else if(roomFace.endsWith("4")){
	        	  direction.setText("朝北");
	          }else if(roomFace.endsWith("5")){
	        	  direction.setText("朝东南");
	          }else if(roomFace.endsWith("6")){
	        	  direction.setText("朝东北");
	          }else if(roomFace.endsWith("7")){
	        	  direction.setText("朝西北");
	          }else if(roomFace.endsWith("8")){
	        	  direction.setText("朝西南");
	          }else{
	        	  direction.setText("");
	          }
	        }
	         rent_type = (TextView)findViewById(R.id.rent_type);
	        rent_type.setText(list.get(position).get("rentType").toString());
	         roomnum = (TextView)findViewById(R.id.roomnum);
	         ower = (TextView)findViewById(R.id.ower);
	         ower.setText("房源发布人:"+list.get(position).get("owner").toString());
	        // Builds the layout as rooms, halls and bathrooms, so room 2, hall 1 and toilet 1 read
	        // as two rooms, one hall and one bathroom.
	        roomnum.setText(list.get(position).get("room").toString()+"室"+list.get(position).get("hall").toString()+"厅"+list.get(position).get("toilet").toString()+"卫");
	        
	        iv_back = (ImageView)findViewById(R.id.iv_back);
	        iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  HouseListDetail.this.finish();
				}
			});
	        initAdvFlipper(); 
		
	}
	/**
	 * Runs after the text views are filled; the carousel is hidden when there are no images, but
	 * its size and data are still set.
	 */
	private void initAdvFlipper() {
		rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
		if(AdvList.size()<1){
			rl_viewpager.setVisibility(View.GONE);
		}
		viewFlipper=(HouslistDetailViewflipper) findViewById(R.id.viewflipper);
		ViewGroup.LayoutParams layoutParams = viewFlipper.getLayoutParams();
		// Keeps a 4:3 frame as wide as the screen width from the session: a width of 1080 gives a
		// height of 810.
		layoutParams.height=mSession.getWidth()*3/4;
		layoutParams.width=mSession.getWidth();
		viewFlipper.setLayoutParams(layoutParams);
		viewFlipper.setData(AdvList,inflater);
		final ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
		group.removeAllViews();
//		指示器小圆点
		for (int i = 0; i < AdvList.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(15, 15);
			layoutParams2.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(layoutParams2);
			imageView.setPadding(5, 5, 5, 5);
			
			if(i==0){ 
				imageView.setBackgroundResource(R.drawable.banner_focus);
			}else{
				imageView.setBackgroundResource(R.drawable.banner_normal);
			}
			group.addView(imageView);
		}
		// Updates the dots after each page change ends: the displayed child index taken modulo the
		// image count picks the focused dot, so with 3 images a child index of 4 focuses dot 1,
		// and every other dot is set back to normal.
		viewFlipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt((viewFlipper.getDisplayedChild()) % AdvList.size()).setBackgroundResource(R.drawable.banner_focus);
					if ((viewFlipper.getDisplayedChild()) % AdvList.size() != i) {
						group.getChildAt(i).setBackgroundResource(R.drawable.banner_normal);
					}
				}
			}
		});
	}

}
