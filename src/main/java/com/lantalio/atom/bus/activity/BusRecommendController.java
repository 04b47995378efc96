/*
 * Turns a recommendation result into tappable icon buttons in a four-column layout, and gathers
 * bus booking and submit data into a recommendation request parameter. The constructor looks up
 * both views on the given activity, so that activity's layout must contain them. Rendering and
 * clicking share a per-entry preference keyed by the entry's view id: rendering reads it to decide
 * whether a dismissible tag is shown, and a click writes it so the tag is gone the next time the
 * list is built.
 */
package com.lantalio.atom.bus.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusCarRecommendParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.atom.bus.view.BizRecommedLayout;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.pay.outer.response.BizRecommendResult;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BusRecommendController {
	private BaseActivity baseActivity;
	private BizRecommedLayout bizRecommedLayout;
	/**
	 * May be null when the activity's layout lacks it; it is checked before use.
	 */
	private final LinearLayout bizRecommedContainer ;
	
	public BusRecommendController(BaseActivity act) {
		baseActivity = act;
		bizRecommedLayout=(BizRecommedLayout) act.findViewById(R.id.bizRecommedLayout);
		// Buttons are laid out four per row.
		bizRecommedLayout.setColum(4);
		
		bizRecommedContainer=(LinearLayout)act.findViewById(R.id.layout_biz_recommed);
	}
	
	/**
     * 有序列表，依次显示即可
     * @param result
     */
    public void handleBizRecommendResult(BizRecommendResult result) {
    	// Default click action hands the entry's clientUrl to the scheme dispatcher, with the
    	// activity as context.
    	handleBizRecommendResult(result, new OnClickRecommendListener() {

			@Override
			public void onClick(BizRecommendResult.Recommend r) {
				SchemeDispatcher.sendScheme(baseActivity, r.clientUrl);
			}
		});
    }
    
    /**
     * Nothing in the rendering method clears earlier buttons, so call this before rendering a new
     * result or the old buttons stay.
     */
    public void removeBizRecommendLayout(){
    	if(bizRecommedLayout!=null){
    		bizRecommedLayout.removeAllViews();
    	}
    }
    
    public void handleBizRecommendResult(BizRecommendResult result, final OnClickRecommendListener listener) {

        // result.data must be non-null whenever result is. A null or empty list adds nothing and
        // leaves the container's visibility unchanged.
        if (result != null && result.data.recommends != null && result.data.recommends.size() > 0) {

            // Buttons are appended in list order, so the server's order is the display order.
            for (int i = 0; i < result.data.recommends.size(); i++) {
                final BizRecommendResult.Recommend r = result.data.recommends.get(i);
                BizRecommedButton bizRecommedButton = new BizRecommedButton(baseActivity);
                bizRecommedButton.setLabel(r.viewInfo.title);

                // Only the first activity entry can tag a button.
                if (r.viewInfo.activity != null && r.viewInfo.activity.size() > 0) {
                    // colorType 0 always shows the label in style 1. colorType 1 shows it in style
                    // 2 only until clicked. Any other value shows no tag.
                    if (r.viewInfo.activity.get(0).colorType == 0) {
                        bizRecommedButton.setBrcTag(r.viewInfo.activity.get(0).label, 1);
                    } else if (r.viewInfo.activity.get(0).colorType == 1) {
                        // tag stays until the entry has been clicked once
                        boolean notClicked = DataUtils.getPreferences(r.viewInfo.id, true);
                        if (notClicked) {
                            bizRecommedButton.setBrcTag(r.viewInfo.activity.get(0).label, 2);
                        }
                    }
                }

                // A bitmap already held by DataUtils is used directly. Otherwise the icon string
                // is parsed as a URI and loaded through Fresco.
                Bitmap iconBmp = DataUtils.getResource(r.viewInfo.icon);
                if(iconBmp!=null){
                	bizRecommedButton.imgIcon.setImageBitmap(iconBmp);
                }else{
	                Uri uri= Uri.parse(r.viewInfo.icon);
		            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
		                    .setResizeOptions(new ResizeOptions(101 + 2, 101 + 2))
		                    .build();
		            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
		                    .setImageRequest(request)
		                    .setTapToRetryEnabled(true)
		                    .setOldController(bizRecommedButton.imgIcon.getController());
		
		            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(QApplication.getContext().getResources());
		
		            // The placeholder drawable shows until the image arrives.
		            GenericDraweeHierarchy hierarchy = builder
		                    .setPlaceholderImage(QApplication.getContext().getResources().getDrawable(R.drawable.pub_pat_placeholder))
		                    .build();
		            bizRecommedButton.imgIcon.setHierarchy(hierarchy);
		            bizRecommedButton.imgIcon.setController(controller.build());
                }

                QavOnClickListener.setOnClickListener(bizRecommedButton, new QOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked flag is stored before the listener runs, so a rebuild after
                        // the click hides a colorType 1 tag.
                        DataUtils.putPreferences(r.viewInfo.id, false);
                        listener.onClick(r);
                    }
                }));
                bizRecommedLayout.addBizRecommedButton(bizRecommedButton);
                // Made visible on the first button added, so an empty result never reveals the
                // container.
                if(bizRecommedContainer!=null){
                	bizRecommedContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    public BusCarRecommendParam createCarBusRecommendParam(int from,BusOrderDetailResult.BusOrderDetailData orderDetailResult) {
		BusCarRecommendParam param=new BusCarRecommendParam();
		param.fromPage=from;
		param.param=new BusCarRecommendParam.BusBizParam();
		param.param.fromPage=from;
		return null;
	}
    
    /**
     * Stations and times come from the booking's coach, while phone, arrival city and order number
     * come from the submit result. Any missing part leaves those fields unset, and with no coach
     * only fromPage is filled.
     */
    public BusCarRecommendParam createCarBusRecommendParam(int from,BusOrderBookingResult bookingResult, BusOrderSubmitResult submitResult) {
		BusCarRecommendParam param=new BusCarRecommendParam();
		param.fromPage=from;
		param.param=new BusCarRecommendParam.BusBizParam();
		param.param.fromPage=from;
		if (bookingResult != null && bookingResult.data != null) {
			BusOrderSubmitResult.Coach bus = bookingResult.data.coach;
			if (bus != null) {
				// 接车站 arrStation
				param.param.arrStation = bus.arrStation;

				// 起点 depStation
				param.param.depStation = bus.depStation;

				if (submitResult != null && submitResult.data != null) {
					if (submitResult.data.payInfo != null) {
						param.param.contactPhone = submitResult.data.payInfo.contactPhone;
					}

					// Arrival city and order number are copied only when the submit result has a
					// coach.
					if (submitResult.data.coach != null) {
						// 目的地 to
						if (submitResult.data.coach != null) {
							param.param.arrCity = submitResult.data.coach.arrCity;
						}

						// 用户订单号 orderId
						if (!TextUtils.isEmpty(submitResult.data.orderNo)) {
							param.param.orderId = submitResult.data.orderNo;
						}
					}
				}

				// 开车时间 depTime
				Calendar dCalender = DateTimeUtils.getCalendarByPattern(
						bus.depTime,
						"yyyyMMddHHmm");
				param.param.depTime = formatTime(
						dCalender.getTimeInMillis(),
						"yyyy-MM-dd HH:mm");

				// 到达时间 arriveTime
				Calendar aCalender = DateTimeUtils.getCalendarByPattern(
						bus.arrTime, "yyyyMMddHHmm");
				param.param.arrTime = formatTime(
						aCalender.getTimeInMillis(),
						"yyyy-MM-dd HH:mm");
			}
		}
		return param;
	}
    
    /**
     * Builds a one-entry result whose first activity has colorType 0 and label "新", then renders
     * it with a listener that does nothing on click.
     */
    public void test(){
    	BizRecommendResult result=new BizRecommendResult();
    	result.data=new BizRecommendResult.BizRecommendData();
    	result.data.recommends=new ArrayList<BizRecommendResult.Recommend>();
    	BizRecommendResult.Recommend recommend=new BizRecommendResult.Recommend();
    	recommend.viewInfo=new BizRecommendResult.ViewInfo();
    	recommend.viewInfo.title="接送火车";
    	recommend.viewInfo.icon="http://t1.dfs.kuaipan.cn/cdlsched/getdl?fid=218603325581436911&acc_params=entryid:218603325581436911,pickupCode:";
    	recommend.viewInfo.activity=new ArrayList<BizRecommendResult.Activity>();
    	BizRecommendResult.Activity activity=new BizRecommendResult.Activity();
    	activity.colorType=0;
    	activity.label="新";
    	recommend.viewInfo.activity.add(activity);
    	result.data.recommends.add(recommend);
    	
    	handleBizRecommendResult(result, new OnClickRecommendListener() {
			@Override
			public void onClick(BizRecommendResult.Recommend r) {
            }
        });
    }

	/**
	 * Receives the entry whose button was tapped, after its clicked flag has been saved.
	 */
	public interface OnClickRecommendListener{
		public void onClick(BizRecommendResult.Recommend recommend);
	}
	
	/**
	 * A new formatter is built on each call, using the default locale and time zone. Any
	 * formatting exception yields an empty string.
	 */
	private String formatTime(long time, String format) {
		String result = "";
		SimpleDateFormat formater = new SimpleDateFormat(format);
		try {
			result = formater.format(time);
		} catch (Exception e) {
		}
		return result;
	}
}
