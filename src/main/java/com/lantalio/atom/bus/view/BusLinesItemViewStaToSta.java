/*
 * Builds one list row for a station-to-station coach or ship line: it inflates a fixed layout into
 * itself, binds the child views through the @From annotations, and fills them from a CoachLine in
 * setDatas. setDatas fills the banner through setTitleBar, the times and stations, and the map
 * block. It then picks one of four styles from the line's status: bookable, pre-sale, not on sale,
 * or any other status. The style sets the price, the sale label, text colours, station icons and
 * the map-point colour through setMapPointEnable. The @From fields are only usable after initView
 * has run Injector.inject.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class BusLinesItemViewStaToSta extends LinearLayout {

	@From(R.id.tv_bus_depart_time)
	private TextView tv_bus_depart_time;

	@From(R.id.tv_bus_depart_stat)
	private TextView tv_bus_depart_stat;

	@From(R.id.tv_bus_arrive_stat)
	private TextView tv_bus_arrive_stat;

	@From(R.id.tv_bus_arrive_time)
	private TextView tv_bus_arrive_time;

	@From(R.id.tv_bus_price)
	private TextView tv_bus_price;

	@From(R.id.tv_bus_sell_type)
	private TextView tv_bus_sell_type;

	@From(R.id.iv_bus_start_stat_logo)
	private ImageView iv_bus_start_stat_logo;

	@From(R.id.iv_bus_end_stat_logo)
	private ImageView iv_bus_end_stat_logo;

	/**
	 * The map block is shown or hidden by coordinates in setDatas, while its icon text is only
	 * recoloured by setMapPointEnable.
	 */
	@From(R.id.fl_bMap)
	private FrameLayout fl_bMap;
	@From(R.id.if_bMap)
	private TextView if_bMap;

	/**
	 * Ship type row: the chexing text plus an icon whose visibility showShipFaq or the fallback
	 * status branch decides.
	 */
	@From(R.id.fl_ship_chexing)
	private LinearLayout fl_ship_chexing;
	@From(R.id.tv_ship_chexing)
	private TextView tv_ship_chexing;
	@From(R.id.if_ship_chexing)
	private TextView if_ship_chexing;

	/**
	 * Both constructors run initView, so rows made in code and rows inflated from XML get the same
	 * children.
	 */
	public BusLinesItemViewStaToSta(Context context) {
		super(context);
		initView();
	}
	public BusLinesItemViewStaToSta(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		// Inflating with a null parent drops the layout root's own layout params, which is why
		// explicit MATCH_PARENT by WRAP_CONTENT params are set before addView.
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.atom_bus_lines_item_view_sta2sta, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		addView(view);
		// Injection runs after addView, so the inflated children can be found under this view.
		Injector.inject(this);
	}

	/**
	 * Expects directLine and directLine.coach to be non-null, and dayAfter to be non-null for
	 * lines whose coachType is "ship".
	 */
	public void setDatas(BusLineCommon.CoachLine directLine){
		tv_bus_depart_time.setText(directLine.coach.depTime);

		setTitleBar(directLine.coach);
		
		if("ship".equals(directLine.coach.coachType)){
			// The colour span starts at the first "+" of the joined text. For example, arrTime
			// "08:30" and dayAfter "+1" give "08:30+1", and only "+1" (index 5 to 7) turns orange.
			if(directLine.coach.dayAfter.length() > 0){
				String time = directLine.coach.arrTime + directLine.coach.dayAfter;
				SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(time);
				mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f69c5b")), time.indexOf("+"), time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_bus_arrive_time.setText(mSpannableStringBuilder);
			}else{
				tv_bus_arrive_time.setText(directLine.coach.arrTime);
			}
			tv_bus_arrive_time.setVisibility(View.VISIBLE);
		} else {
			// Only ship lines show an arrival time; for every other coach type the arrival time
			// view is removed from the layout.
			tv_bus_arrive_time.setVisibility(View.GONE);
		}
		
		tv_bus_depart_stat.setText(directLine.coach.depStation);

		tv_bus_arrive_stat.setText(directLine.coach.arrStation);
		
		// The map block needs both coordinates; if either lat or lng is empty, the block is
		// hidden.
		if(TextUtils.isEmpty(directLine.coach.lat) || TextUtils.isEmpty(directLine.coach.lng)){
			fl_bMap.setVisibility(View.GONE);
		} else {
			fl_bMap.setVisibility(View.VISIBLE);
		}
		
		// Status is compared with each BusStateType value in turn, and any status matching none of
		// them falls through to the final grey branch.
		if(BusConstants.BusStateType.ENABLE_BOOK.getValue() == directLine.status) {
			//可预订
			tv_bus_price.setText("¥" + directLine.coach.price);
			tv_bus_price.setTextColor(0xFFff3300);
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_sell_type.setVisibility(View.GONE);

			tv_bus_depart_time.setTextColor(0xFF333333);
			tv_bus_depart_stat.setTextColor(0xFF333333);
			tv_bus_arrive_stat.setTextColor(0xFF888888);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_en));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_en));
			setMapPointEnable(true);



			// In the bookable state the chexing row appears only when chexing text exists, and its
			// FAQ icon then depends on noticeInfo.
			if(!TextUtils.isEmpty(directLine.coach.chexing)){
				tv_ship_chexing.setText(directLine.coach.chexing);
				tv_ship_chexing.setTextColor(0xFF888888);
				fl_ship_chexing.setVisibility(View.VISIBLE);
				showShipFaq(directLine);
			} else {
				fl_ship_chexing.setVisibility(View.GONE);
			}

		} else if(BusConstants.BusStateType.ADVANCEBOOK.getValue() == directLine.status) {
			//可预售
			tv_bus_price.setText("¥" + directLine.coach.price);
			// Pre-sale uses the same active colours and icons as bookable, but also shows
			// statusDes in red and always hides the chexing row.
			tv_bus_price.setTextColor(0xFFff3300);
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_sell_type.setText(directLine.statusDes);
			tv_bus_sell_type.setVisibility(View.VISIBLE);
			tv_bus_sell_type.setTextColor(0xFFff3300);

			tv_bus_depart_time.setTextColor(0xFF333333);
			tv_bus_depart_stat.setTextColor(0xFF333333);
			tv_bus_arrive_stat.setTextColor(0xFF888888);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_en));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_en));
			setMapPointEnable(true);

			fl_ship_chexing.setVisibility(View.GONE);

		} else if(BusConstants.BusStateType.NO_ON_SALE.getValue() == directLine.status){ 
			//不可预售
			tv_bus_price.setText("¥" + directLine.coach.price);
			// Not on sale still shows the price, but greys out all the text, swaps in the disabled
			// station icons and greys the map point.
			tv_bus_price.setVisibility(View.VISIBLE);
			tv_bus_sell_type.setText(directLine.statusDes);
			tv_bus_sell_type.setVisibility(View.VISIBLE);
			tv_bus_price.setTextColor(0xFFBBBBBB);
			tv_bus_sell_type.setTextColor(0xFFBBBBBB);
			tv_bus_depart_time.setTextColor(0xFFBBBBBB);
			tv_bus_depart_stat.setTextColor(0xFFBBBBBB);
			tv_bus_arrive_stat.setTextColor(0xFFBBBBBB);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_dis));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_dis));
			setMapPointEnable(false);
			fl_ship_chexing.setVisibility(View.GONE);
		}else {
			// For any other status, ship lines keep a grey price and a grey chexing row with the
			// FAQ icon hidden. Other lines hide the price and show only statusDes.
			if("ship".equals(directLine.coach.coachType)){
				tv_bus_price.setText("¥" + directLine.coach.price);
				tv_bus_price.setTextColor(0xFFBBBBBB);
				tv_bus_price.setVisibility(View.VISIBLE);
				tv_bus_sell_type.setVisibility(View.GONE);
				
				tv_ship_chexing.setText(directLine.coach.chexing);
				tv_ship_chexing.setTextColor(0xFFBBBBBB);
				fl_ship_chexing.setVisibility(View.VISIBLE);
				if_ship_chexing.setVisibility(View.GONE);
			}else{
				tv_bus_price.setVisibility(View.GONE);
				tv_bus_sell_type.setText(directLine.statusDes);
				tv_bus_sell_type.setVisibility(View.VISIBLE);
				fl_ship_chexing.setVisibility(View.GONE);
			}
			
			// These grey colours and disabled icons apply to both sub-cases above.
			tv_bus_depart_time.setTextColor(0xFFBBBBBB);
			tv_bus_depart_stat.setTextColor(0xFFBBBBBB);
			tv_bus_arrive_stat.setTextColor(0xFFBBBBBB);
			tv_bus_sell_type.setTextColor(0xFFBBBBBB);
			iv_bus_start_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_from_dis));
			iv_bus_end_stat_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.atom_bus_item_to_dis));
			setMapPointEnable(false);
		}
	}
	
	/**
	 * The FAQ icon is shown whenever noticeInfo is present, whatever its content.
	 */
	private void showShipFaq(BusLineCommon.CoachLine directLine){
		if(directLine.coach.noticeInfo != null){
			if_ship_chexing.setVisibility(View.VISIBLE);
		} else {
			if_ship_chexing.setVisibility(View.GONE);
		}
	}


	/**
	 * Banner views: a container, a title and five label slots filled by setTitleBar.
	 */
	@From(R.id.bus_list_item_titlebar)
    private LinearLayout bus_list_item_titlebar;
    
    @From(R.id.bus_list_item_title)
    private TextView bus_list_item_title;
    
    @From(R.id.bus_list_item_label1)
    private TextView bus_list_item_label1;
    
    @From(R.id.bus_list_item_label2)
    private TextView bus_list_item_label2;
    
    @From(R.id.bus_list_item_label3)
    private TextView bus_list_item_label3;
    
    @From(R.id.bus_list_item_label4)
    private TextView bus_list_item_label4;
    
    @From(R.id.bus_list_item_label5)
    private TextView bus_list_item_label5;
    /**
     * 设置直达banner信息
     */
    private void setTitleBar(BusOrderSubmitResult.Coach coach) {
        // The banner is hidden only when both title and tip are empty; if just one is set, the bar
        // stays visible and the missing part is hidden.
        String title = coach.intercityThroughTitle;
        String throughTip = coach.intercityThroughTip;
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(throughTip)) {
        	bus_list_item_titlebar.setVisibility(View.GONE);
        } else {
        	bus_list_item_titlebar.setVisibility(View.VISIBLE);
        	if(TextUtils.isEmpty(title)) {
        		bus_list_item_title.setVisibility(View.GONE);
        	} else {
        		bus_list_item_title.setVisibility(View.VISIBLE);
        		bus_list_item_title.setText(title);
        	}
        	TextView[] labels = {bus_list_item_label1, bus_list_item_label2, bus_list_item_label3, bus_list_item_label4, bus_list_item_label5};
        	if(!TextUtils.isEmpty(throughTip)) {
        		// Tips are split on commas and fill the labels in order; a sixth tip or any later
        		// one is not shown. For example, "a,b," splits to two items, because split drops
        		// trailing empty strings, so labels 1 and 2 show "a" and "b" and labels 3 to 5 are
        		// hidden.
        		String[] tips = throughTip.split(",");
        		if(tips == null) {
        			for(View v : labels) {
            			v.setVisibility(View.GONE);
            		}
        		} else {
        			for(int i = 0; i < labels.length; i++) {
                		if(i < tips.length) {
                			labels[i].setVisibility(View.VISIBLE);
                			labels[i].setText(tips[i]);
                		} else {
                			labels[i].setVisibility(View.GONE);
                		}
                	}
        		}
        	} else {
        		for(View v : labels) {
        			v.setVisibility(View.GONE);
        		}
        	}
        }
    }

	/**
	 * Only the icon text colour changes: teal when the line is bookable or on pre-sale, grey
	 * otherwise.
	 */
	private void setMapPointEnable(boolean enable){
		if(enable){
			if_bMap.setTextColor(0xFF1BA9BA);
		} else {
			if_bMap.setTextColor(0xFFBBBBBB);
		}
	}
}
