/*
 * Lists an order's passengers, each row in one of two layouts chosen by the passenger's own type
 * field: 0 for a ticket holder, 1 for the contact, who also shows a phone number. getView either
 * reuses a recycled row through the holder stored in its tag or inflates the layout for the type.
 * It then fills the name, certificate and insurance rows, writing empty text for missing values so
 * recycled rows show nothing stale. When the host is a BusOrderDetailActivity, tapping an
 * insurance row calls one of its notice methods; with any other host the rows only show text.
 * setData swaps in a new list and asks the list to redraw.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.util.List;

public class BusPassengerInfoAdapter extends BaseAdapter{

    /**
     * These are the raw values of Passenger.type that getItemViewType returns, so that field must
     * hold 0 or 1.
     */
    public static final int ISNOTCONTACT = 0; // ItemViewType不是联系人
    public static final int ISCONTACT = 1; // ItemViewType为联系人

    private Context mContext;
    private List<BusOrderDetailResult.Passenger> mPassengers;
    private LayoutInflater mInflater;

    public BusPassengerInfoAdapter(Context context, List<BusOrderDetailResult.Passenger> passengers){
        mContext = context;
        mPassengers = passengers;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() { // 重写方法，设置ItemViewType的数目
        // Two layouts, matching ISNOTCONTACT and ISCONTACT.
        return 2;
    }

    @Override
    public int getItemViewType(int position) { // 重写方法，获得ItemViewType
        // ListView requires a value from 0 to getViewTypeCount() minus 1, so the passenger's type
        // is passed through unchecked and must already lie in that range.
        return mPassengers.get(position).type;
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list given to the constructor or to setData makes this
        // call throw.
        return mPassengers.size();
    }

    @Override
    public Object getItem(int position) {
        return mPassengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setData brings
        // a reordered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          // At most one of these holders is set per call, and which one follows the row's type.
          ViewHolder_isNotContact holder_isNotContact = null;
          ViewHolder_isContact holder_isContact = null;

        int type = getItemViewType(position); // 获得当前item的 ViewType
        // Because getViewTypeCount is overridden, ListView hands back only a view built earlier
        // for the same type. So the holder class found in the tag matches type, and the holder
        // used in the binding below is the one that was set.
        if (convertView != null) { // convertView不为空，根据具体的ViewType为具体的list对象加载不同的tag
            if (convertView.getTag() instanceof ViewHolder_isContact) {
                holder_isContact = (ViewHolder_isContact) convertView.getTag();
            } else if (convertView.getTag() instanceof ViewHolder_isNotContact) {
                holder_isNotContact = (ViewHolder_isNotContact) convertView.getTag();
            }
        } else { // convertView为空，利用ViewType进行加载对应的视图，并设置对应的tag

            // 重写getViewTypeCount()之后，每次获得的type，可以知道此时需要加载哪一个布局文件
            if (type == ISNOTCONTACT) {
                // attachToRoot false returns the row without adding it to the parent; ListView
                // attaches it itself.
                convertView = mInflater.inflate(R.layout.atom_bus_view_person_passage, parent,false);
                holder_isNotContact = new ViewHolder_isNotContact();
                holder_isNotContact.tv_ticket_holder_name = (TextView)convertView.findViewById(R.id.tv_ticket_holder_name);
                holder_isNotContact.tv_IDCard_des = (TextView)convertView.findViewById(R.id.tv_IDCard_des);
                holder_isNotContact.tv_IDCard = (TextView)convertView.findViewById(R.id.tv_IDCard);

                holder_isNotContact.tv_insurance_faq = (TextView)convertView.findViewById(R.id.tv_insurance_faq);
                holder_isNotContact.fl_insurance_faq = (FrameLayout)convertView.findViewById(R.id.fl_insurance_faq);


                holder_isNotContact.tv_travel_insurance_faq = (TextView)convertView.findViewById(R.id.atom_bus_tv_travel_insurance_faq);
                holder_isNotContact.fl_travel_insurance_faq = (FrameLayout)convertView.findViewById(R.id.atom_bus_fl_travel_insurance_faq);
                // The holder lives in the tag so the findViewById lookups run only once per
                // inflated row.
                convertView.setTag(holder_isNotContact);

            } else if (type == ISCONTACT) {
                convertView = mInflater.inflate(R.layout.atom_bus_view_person_contacts, parent,false);
                holder_isContact = new ViewHolder_isContact();
                holder_isContact.tv_contactsName = (TextView)convertView.findViewById(R.id.tv_contactsName);
                holder_isContact.tv_IDCard_des = (TextView)convertView.findViewById(R.id.tv_IDCard_des);
                holder_isContact.tv_IDCard = (TextView)convertView.findViewById(R.id.tv_IDCard);
                holder_isContact.tv_phone_des = (TextView)convertView.findViewById(R.id.tv_phone_des);
                holder_isContact.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);

                holder_isContact.tv_insurance_faq = (TextView)convertView.findViewById(R.id.tv_insurance_faq);
                holder_isContact.fl_insurance_faq = (FrameLayout)convertView.findViewById(R.id.fl_insurance_faq);


                holder_isContact.tv_travel_insurance_faq = (TextView)convertView.findViewById(R.id.atom_bus_tv_travel_insurance_faq);
                holder_isContact.fl_travel_insurance_faq = (FrameLayout)convertView.findViewById(R.id.atom_bus_fl_travel_insurance_faq);
                convertView.setTag(holder_isContact);
            }
        }

        // A null entry skips all of the binding below.
        final BusOrderDetailResult.Passenger passenger = mPassengers.get(position);

        if (passenger != null) {
            if (type == ISNOTCONTACT) {
                // An empty name is written as "" rather than skipped, so a recycled row cannot
                // show the previous passenger's name.
                if(!TextUtils.isEmpty(passenger.name)) {
                    holder_isNotContact.tv_ticket_holder_name.setText(passenger.name);
                } else {
                    holder_isNotContact.tv_ticket_holder_name.setText("");
                }
                // Description and number are shown only as a pair. If the type description, the
                // certificate object or its display text is missing, both fields are cleared.
                if(!TextUtils.isEmpty(passenger.certTypeDes) && passenger.certNoObj!=null &&!TextUtils.isEmpty(passenger.certNoObj.display)) {
                    holder_isNotContact.tv_IDCard_des.setText(passenger.certTypeDes);
                    holder_isNotContact.tv_IDCard.setText(passenger.certNoObj.display);
                } else {
                    holder_isNotContact.tv_IDCard_des.setText("");
                    holder_isNotContact.tv_IDCard.setText("");
                }

                // 旅游保险相关

                // 旅游保险与保险或赠险同时存在时，旅游保险单独显示一行
                if (passenger.travelInsurance != null && !TextUtils.isEmpty(passenger.travelInsurance.instruction)
                        && ( (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction))
                        || (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) ) ) {

                    // The travel row here carries only travel insurance. Regular or gift insurance
                    // always claims the main insurance row first, which is why travel insurance
                    // needs its own line in this case.
                    holder_isNotContact.tv_travel_insurance_faq.setText(passenger.travelInsurance.instruction);

                    // The handler casts the context to BusOrderDetailActivity, so the click is
                    // wired only for that host. With any other host the text shows without a click
                    // action.
                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isNotContact.fl_travel_insurance_faq,
                                new QOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((BusOrderDetailActivity)mContext).notice4TravelInsurance(passenger.travelInsurance);
                                    }
                                })
                        );

                    }

                    holder_isNotContact.fl_travel_insurance_faq.setVisibility(View.VISIBLE);
                }
                else {
                    holder_isNotContact.fl_travel_insurance_faq.setVisibility(View.GONE);
                }


                // The main insurance row shows one product, in priority order: insurance, then
                // gift insurance, then travel insurance. With only travel insurance, it lands here
                // and the separate travel row stays GONE. With insurance plus travel insurance,
                // this row shows the insurance and the travel row above shows the travel cover, so
                // travel insurance never appears twice.
                if (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction)) {
                    holder_isNotContact.tv_insurance_faq.setText(passenger.insurance.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        // An anonymous subclass of QOnClickListener that calls super.onClick
                        // before the notice. The separate travel row instead wraps a plain
                        // listener in QOnClickListener.
                        QavOnClickListener.setOnClickListener(holder_isNotContact.fl_insurance_faq, new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4Insurance(passenger.insurance);
                            }
                        });
                    }
                    holder_isNotContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                } else if (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) {
                    holder_isNotContact.tv_insurance_faq.setText(passenger.insuranceGift.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isNotContact.fl_insurance_faq,new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity)mContext).notice4InsuranceGift(passenger.insuranceGift);
                            }
                        });
                    }
                    holder_isNotContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                }
                else if (passenger.travelInsurance != null && !TextUtils.isEmpty(passenger.travelInsurance.instruction)) {
                    holder_isNotContact.tv_insurance_faq.setText(passenger.travelInsurance.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isNotContact.fl_insurance_faq,new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity)mContext).notice4TravelInsurance(passenger.travelInsurance);
                            }
                        });
                    }
                    holder_isNotContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                }else {
                    // With no insurance of any kind, the whole row is hidden.
                    holder_isNotContact.fl_insurance_faq.setVisibility(View.GONE);
                }
            } else if (type == ISCONTACT) {
                // Same name and certificate rules as the ticket-holder branch, plus a phone row
                // that only contacts have.
                if(!TextUtils.isEmpty(passenger.name)) {
                    holder_isContact.tv_contactsName.setText(passenger.name);
                } else {
                    holder_isContact.tv_contactsName.setText("");
                }
                if(!TextUtils.isEmpty(passenger.certTypeDes) && passenger.certNoObj!=null &&!TextUtils.isEmpty(passenger.certNoObj.display)) {
                    holder_isContact.tv_IDCard_des.setText(passenger.certTypeDes);
                    holder_isContact.tv_IDCard.setText(passenger.certNoObj.display);
                } else {
                    holder_isContact.tv_IDCard_des.setText("");
                    holder_isContact.tv_IDCard.setText("");
                }
                if(!TextUtils.isEmpty(passenger.phone)) {
                    // The label text is set in code rather than taken from a resource.
                    holder_isContact.tv_phone_des.setText("手机号");
                    // Splits the number into groups of 3, 4 and the rest. "13812345678" becomes
                    // "138 12345678" after the first insert and "138 1234 5678" after the second,
                    // because offset 8 counts the space already added.
                    StringBuffer phoneStr = new StringBuffer(passenger.phone);
                    // insert throws when the offset exceeds the current length, and the catch
                    // keeps whatever was inserted so far. "12345" ends as "123 45", and a number
                    // shorter than 3 characters is shown unchanged.
                    try{
                        phoneStr.insert(3, " ");
                        phoneStr.insert(8, " ");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    holder_isContact.tv_phone.setText(phoneStr.toString());
                } else {
                    holder_isContact.tv_phone_des.setText("");
                    holder_isContact.tv_phone.setText("");
                }

                // 旅游保险相关

                // 旅游保险与保险或赠险同时存在时，旅游保险单独显示一行
                if (passenger.travelInsurance != null && !TextUtils.isEmpty(passenger.travelInsurance.instruction)
                        && ( (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction))
                        || (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) ) ) {

                    // Same separate travel-insurance row rule as for ticket holders: shown only
                    // when insurance or gift insurance also has an instruction.
                    holder_isContact.tv_travel_insurance_faq.setText(passenger.travelInsurance.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isContact.fl_travel_insurance_faq,
                                new QOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((BusOrderDetailActivity)mContext).notice4TravelInsurance(passenger.travelInsurance);
                                    }
                                })
                        );
                    }

                    holder_isContact.fl_travel_insurance_faq.setVisibility(View.VISIBLE);
                }
                else {
                    holder_isContact.fl_travel_insurance_faq.setVisibility(View.GONE);
                }


                // Same insurance, then gift, then travel priority as in the ticket-holder branch.
                if (passenger.insurance != null && !TextUtils.isEmpty(passenger.insurance.instruction)) {
                    holder_isContact.tv_insurance_faq.setText(passenger.insurance.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isContact.fl_insurance_faq, new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity) mContext).notice4Insurance(passenger.insurance);
                            }
                        });
                    }

                    holder_isContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                } else if (passenger.insuranceGift != null && !TextUtils.isEmpty(passenger.insuranceGift.instruction)) {
                    holder_isContact.tv_insurance_faq.setText(passenger.insuranceGift.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isContact.fl_insurance_faq,new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity)mContext).notice4InsuranceGift(passenger.insuranceGift);
                            }
                        });
                    }

                    holder_isContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                }
                else if (passenger.travelInsurance != null && !TextUtils.isEmpty(passenger.travelInsurance.instruction)) {
                    holder_isContact.tv_insurance_faq.setText(passenger.travelInsurance.instruction);

                    if (mContext instanceof BusOrderDetailActivity) {

                        QavOnClickListener.setOnClickListener(holder_isContact.fl_insurance_faq,new QOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                ((BusOrderDetailActivity)mContext).notice4TravelInsurance(passenger.travelInsurance);
                            }
                        });
                    }

                    holder_isContact.fl_insurance_faq.setVisibility(View.VISIBLE);
                } else {
                    holder_isContact.fl_insurance_faq.setVisibility(View.GONE);
                }
            }
        }
        // Returns the recycled or newly inflated row, bound to the passenger at this position.
        return convertView;
    }

    public void setData(List<BusOrderDetailResult.Passenger> passengers) {
        // The caller's list is kept by reference, and notifyDataSetChanged makes the ListView call
        // getCount and getView again.
        mPassengers = passengers;
        notifyDataSetChanged();
    }

    /**
     * Cached child views of a ticket-holder row, stored in the row's tag.
     */
    private static class ViewHolder_isNotContact {
        public TextView tv_ticket_holder_name;
        public TextView tv_IDCard_des;
        public TextView tv_IDCard;
        public TextView tv_insurance_faq;
        public FrameLayout fl_insurance_faq;

        public TextView tv_travel_insurance_faq;
        public FrameLayout fl_travel_insurance_faq;

    }
    /**
     * Cached child views of a contact row: the ticket-holder fields plus the phone label and
     * number.
     */
    private static class ViewHolder_isContact {
        public TextView tv_contactsName;
        public TextView tv_IDCard_des;
        public TextView tv_IDCard;
        public TextView tv_phone_des;
        public TextView tv_phone;
        public TextView tv_insurance_faq;
        public FrameLayout fl_insurance_faq;

        public TextView tv_travel_insurance_faq;
        public FrameLayout fl_travel_insurance_faq;

    }
}
