/*
 * Lets the user edit or add the ticket collector's name, ID card number and phone, then hands the
 * passenger back. onCreate reads the passenger and booking result from myBundle, installs input
 * filters and fills the fields. After that, every text change re-runs refreshBtnState, so the
 * finish button is enabled only while all three fields hold text. Tapping finish validates the
 * name, then the ID number, then the phone, writes the values into curTicketPerson, and returns it
 * either to the caller or to BusOrderFillActivity depending on isFromList. Two side paths fill
 * data from outside: a login scheme whose JSON result opens BusPassengerListActivity, and the
 * contacts picker, gated by READ_CONTACTS, which fills the phone field.
 */
package com.lantalio.atom.bus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.PassengerListResult;
import com.lantalio.atom.bus.model.UCFastLoginHelper;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.view.ClearableEditText;
import com.lantalio.atom.bus.view.SafeEditText;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 编辑乘车人信息
 *
 */
public class BusTicketPersonEditActivity extends BaseFlipActivity implements ClearableEditText.TextChangedListener{

    /**
     * Values of the title_type extra; onCreate treats a missing extra as editing and any value
     * other than TYPE_EDIT as adding.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_ADD = 1;

    /**
     * Visible only while UCUtils reports no valid user, checked at creation and again when the
     * login scheme returns.
     */
    @From(R.id.atom_bus_ll_no_login)
    private LinearLayout llNoLogin;

    @From(R.id.atom_bus_et_passenger_name)
    private ClearableEditText etPassengerName;

    @From(R.id.atom_bus_tv_add_passenger_from_list)
    private TextView tvAddPassengerFromList;

    @From(R.id.atom_bus_et_credentials_num)
    private SafeEditText etCertNum;

    @From(R.id.atom_bus_et_phone_num)
    private SafeEditText etPhoneNum;

    @From(R.id.atom_bus_btn_finish)
    private Button btnFinish;

    //用于联系人授权
    @From(R.id.atom_bus_phone_change)
    private TextView phone_change;

    /**
     * Request code for the login scheme started from tvAddPassengerFromList, matched in
     * onActivityResult.
     */
    private final static int NEXT_ACTIVITY_LOGIN_FOR_TICKETPERSON = 18;
    /**
     * Request code for the READ_CONTACTS permission request, matched in
     * onRequestPermissionsResult.
     */
    private final static int REQUESTCODE_LOAD_CONTACTS = 0x10001;
    /**
     * 从通讯录中选择联系签时使用
     */
    private static final int RESULT_CODE_CONTACTS = 0x37;

    @From(R.id.atom_bus_sv_root_layout)
    private ScrollView sv_root_layout;

    /**
     * Required: onCreate finishes at once if it or its data is null, and the login path reads
     * data.coach.depDate from it.
     */
    private BusOrderBookingResult orderBookingResult;
    /**
     * Null when adding; onClick then creates one, otherwise it overwrites the fields of the object
     * read from the bundle and sends that same object back.
     */
    private BusOrderSubmitParam.Passenger curTicketPerson;
    private boolean isFromList; //true:从乘客列表过来; false:从新建乘客过来

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_ticket_person_edit);
        // The same three keys are written back into myBundle in onSaveInstanceState.
        curTicketPerson = (BusOrderSubmitParam.Passenger) myBundle.getSerializable("curTicketPerson");
        orderBookingResult = (BusOrderBookingResult) myBundle.getSerializable("BusOrderBookingResult");
        isFromList = myBundle.getBoolean("isFromList");
        // Without booking data neither the login request nor the passenger list bundle can be
        // built, so the page closes before any view is wired.
        if (orderBookingResult == null || orderBookingResult.data == null) {
            finish();
            return;
        }
        if(UCUtils.getInstance().userValidate()) {
            llNoLogin.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
        }
        if(myBundle.getInt("title_type", TYPE_EDIT) == TYPE_EDIT){
        	setTitleBar("编辑取票人", true);
        } else {
        	setTitleBar("添加取票人", true);
        }

        // Filters are installed before the saved values are set further down, so prefilled text is
        // filtered too.
        setInputFilterForCertNum();
        setInputFilterForPhoneNum();
        // Runs once with empty fields so the button starts disabled; the listeners registered next
        // keep it in step afterwards.
        refreshBtnState();
        QavOnClickListener.setOnClickListener(btnFinish, new QOnClickListener(this));
        QavOnClickListener.setOnClickListener(tvAddPassengerFromList, new QOnClickListener(this));
        etCertNum.setTextChangedListener(this);
        etPhoneNum.setTextChangedListener(this);
        etPassengerName.setTextChangedListener(this);
        QavOnClickListener.setOnClickListener(phone_change, new QOnClickListener(this));

        // Set after the listeners are registered, so each setText passes through onTextChanged and
        // afterTextChanged, trimming an over-long name and enabling the button when all three
        // values are present.
        if(curTicketPerson != null){
            etPassengerName.setText(curTicketPerson.name);
            etPassengerName.setSelection(etPassengerName.getText().length());
            etCertNum.setText(curTicketPerson.certNo);
            etPhoneNum.setText(curTicketPerson.phone);
        }
        // Returning false lets the scroll view still handle the touch, so scrolling keeps working
        // while the keyboard is dismissed.
        sv_root_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenKeyboard();
				return false;
			}
		});
		sv_root_layout.setFocusable(true);
    }

    private void setInputFilterForCertNum() {
        // Accepts digits, x, X and space, up to 20 characters; spaces are allowed for grouping and
        // are removed in onClick before the 15-or-18 length check.
        NumberKeyListener cardNumKeyListener = DigitsKeyListener.getInstance("0123456789xX ");
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
        etCertNum.setFilters(new InputFilter[] { cardNumKeyListener, lengthFilter });
    }

    private void setInputFilterForPhoneNum() {
        // Digits and spaces only, at most 13 characters: an 11-digit number grouped 3-4-4 with two
        // spaces fills exactly 13.
        NumberKeyListener phoneNumKeyListener = DigitsKeyListener.getInstance("0123456789 ");
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(13);
        etPhoneNum.setFilters(new InputFilter[] { phoneNumKeyListener, lengthFilter });
    }

    /**
     * Checks name, ID number and phone in that order and stops at the first empty one; only the ID
     * and phone are trimmed here, so a name of just spaces still counts as filled until onClick
     * trims it.
     */
    private void refreshBtnState() {
        String passengerName = etPassengerName.getText().toString();
        if(TextUtils.isEmpty(passengerName)) {
            btnFinish.setEnabled(false);
            return;
        }

        String credentialNum = etCertNum.getText().toString().trim();
        if(TextUtils.isEmpty(credentialNum)) {
            btnFinish.setEnabled(false);
            return;
        }

        String phoneNum = etPhoneNum.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNum)) {
            btnFinish.setEnabled(false);
            return;
        }

        btnFinish.setEnabled(true);
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back.
        myBundle.putSerializable("BusOrderBookingResult", orderBookingResult);
        myBundle.putSerializable("isFromList", isFromList);
        myBundle.putSerializable("curTicketPerson", curTicketPerson);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for both the contacts picker and the login scheme.
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_CODE_CONTACTS is the request code that getPhoneNum passes when starting the
            // picker.
            if(requestCode == RESULT_CODE_CONTACTS){
                onGetPhoneNumResult(data);
            } else {
                switch (requestCode) {
                case NEXT_ACTIVITY_LOGIN_FOR_TICKETPERSON:
                    // 登录页返回，获取常用联系人信息
                    if(UCUtils.getInstance().userValidate()) {
                        llNoLogin.setVisibility(View.GONE);
                    } else {
                        llNoLogin.setVisibility(View.VISIBLE);
                    }
                    // The login page returns its passenger list as a JSON string under the
                    // jsonData extra.
                    if (data != null && data.getExtras() != null) {
                        String jsonStr = data.getExtras().getString("jsonData");
                        if(!TextUtils.isEmpty(jsonStr)) {
                            try {
                                // Any parse failure is caught below and only logged, leaving the
                                // page unchanged.
                                PassengerListResult listResult = JSON.parseObject(jsonStr, PassengerListResult.class);
                                if(listResult != null && listResult.bstatus != null){
                                    // Status 0 with at least one passenger finishes this page and
                                    // opens the passenger list with the booking result and the
                                    // parsed list; status 0 with an empty list does nothing.
                                    if(listResult.bstatus.code == 0){
                                        if(listResult.data != null && listResult.data.passengers != null
                                                && listResult.data.passengers.size() > 0){
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
                                            bundle.putSerializable("PassengerListResult", listResult);
                                            finish();
                                            qStartActivity(BusPassengerListActivity.class, bundle);
                                        }
                                    } else if(listResult.bstatus.code == 600){
                                        // Status 600 also clears the stored login cookie before
                                        // showing the server message; any other status only shows
                                        // the message.
                                        UCUtils.getInstance().removeCookie();
                                        qShowAlertMessage(R.string.atom_bus_notice, listResult.bstatus.des);
                                    } else {
                                        qShowAlertMessage(R.string.atom_bus_notice, listResult.bstatus.des);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }

        }
    }

    /**
     * 取票人填写页键盘回收
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, so the keyboard is hidden whenever window focus
        // changes, including when the page first appears.
        super.onWindowFocusChanged(hasFocus);

        hiddenKeyboard();
    }

    /**
     * Checks each of the three fields separately because the keyboard may be attached to any of
     * them, and hides it using that field's window token.
     */
    private void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(etPassengerName)) {
            imm.hideSoftInputFromWindow(etPassengerName.getApplicationWindowToken(), 0);
        }
        if (imm != null && imm.isActive(etCertNum)) {
            imm.hideSoftInputFromWindow(etCertNum.getApplicationWindowToken(), 0);
        }
        if (imm != null && imm.isActive(etPhoneNum)) {
            imm.hideSoftInputFromWindow(etPhoneNum.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The first failing check shows its message on the offending field and returns without
        // saving, so the order of checks decides which tip the user sees.
        if (v.equals(btnFinish)) {
            hiddenKeyboard();
            sv_root_layout.requestLayout();

            String pName = etPassengerName.getText().toString().trim();
            // Spaces typed for grouping are removed so the length and pattern checks see only
            // digits and X.
            String pCardNum = etCertNum.getText().toString().trim().replace(" ", "");
            String pPhoneNum = etPhoneNum.getText().toString().trim().replace(" ", "");

            // Codes 1 to 11 each map to one message below; the ID and phone checks run only when
            // the result is 0.
            int checkNameResult = CommonUtils.checkPassengerName(pName);
            if (checkNameResult == 1) {
                showErrorTip(etPassengerName, "请输入乘客姓名");
                return;
            } else if (checkNameResult == 2) {
                showErrorTip(etPassengerName, "乘客姓名过短，请输入正确的姓名");
                return;
            } else if (checkNameResult == 3) {
                showErrorTip(etPassengerName, "乘客姓名过长，请输入正确的姓名");
                return;
            } else if (checkNameResult == 4) {
                showErrorTip(etPassengerName, "姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
                return;
            } else if (checkNameResult == 5) {
                showErrorTip(etPassengerName, "乘客中文姓名中不能含有空格，请修改后再重新提交");
                return;
            } else if (checkNameResult == 6) {
                showErrorTip(etPassengerName, "乘客姓名不能以“/”开头或结尾");
                return;
            } else if (checkNameResult == 7) {
                showErrorTip(etPassengerName, "乘客中文姓名中不能含有“/”，请修改后再重新提交");
                return;
            } else if (checkNameResult == 8) {
                showErrorTip(etPassengerName, "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交");
                return;
            } else if (checkNameResult == 9) {
                showErrorTip(etPassengerName, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交");
                return;
            } else if (checkNameResult == 10) {
                showErrorTip(etPassengerName, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交");
                return;
            } else if (checkNameResult == 11) {
                showErrorTip(etPassengerName, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交");
                return;
            }

            if (checkNameResult == 0) {
                // 通过姓名检查后再判断证件号
                if (pCardNum.length() != 18 && pCardNum.length() != 15) {
                    showErrorTip(etCertNum, "身份证号长度有误，请重新输入后提交");
                    return;
                }

                // Accepts either 17 digits plus a final digit or x/X, or 14 digits plus a final
                // digit or x/X.
                if (!pCardNum.matches("^[0-9]{17}[0-9xX]$") && !pCardNum.matches("^[0-9]{14}[0-9xX]$")) {
                    showErrorTip(etCertNum, "身份证号码中有不能识别的字符");
                    return;
                }

                //validate the identity
                if (!BusinessUtils.isIdCard(pCardNum)) {
                    showErrorTip(etCertNum, "身份证信息错误");
                    return;
                }

                // Emptiness is tested before format, so an empty field gets the specific
                // enter-phone tip rather than the format error.
                if (TextUtils.isEmpty(pPhoneNum)) {
                    showErrorTip(etPhoneNum, "请输入联系人电话");
                    return;
                }
                if (!BusinessUtils.checkPhoneNumber(pPhoneNum)) {
                    showErrorTip(etPhoneNum, R.string.atom_bus_phone_error);
                    return;
                }
            }

            // A passenger is created only in the add case; in the edit case the object from the
            // bundle is updated in place.
            if (curTicketPerson == null) {
                curTicketPerson = new BusOrderSubmitParam.Passenger();
            }
            curTicketPerson.name = pName;
            curTicketPerson.certNo = pCardNum;
            curTicketPerson.phone = pPhoneNum;
            Bundle bundle = new Bundle();
            bundle.putSerializable("curTicketPerson", curTicketPerson);
            // A list caller gets the passenger as an activity result; otherwise the app returns to
            // BusOrderFillActivity carrying the passenger and key_for_new_intent set to 80.
            if(isFromList) {
                qBackForResult(Activity.RESULT_OK, bundle);
            } else {
                bundle.putInt("key_for_new_intent", 80);
                qBackToActivity(BusOrderFillActivity.class, bundle);
            }
        } else if (v.equals(tvAddPassengerFromList)) {
            // Builds the login request from a helper object whose departure date comes from the
            // booking result, serialises it to JSON and URL-encodes it as the param query value.
            UCFastLoginHelper uc = new UCFastLoginHelper(11);
            uc.serviceType = 5;
            uc.depTime = orderBookingResult.data.coach.depDate;
            final String url = String.format("http://mob.uc.example/fastlogin?param=%s", Uri.encode(JSON.toJSONString(uc)));
            // The result arrives in onActivityResult under NEXT_ACTIVITY_LOGIN_FOR_TICKETPERSON.
            SchemeDispatcher.sendSchemeForResult(BusTicketPersonEditActivity.this, url, NEXT_ACTIVITY_LOGIN_FOR_TICKETPERSON);
        } else if (v.equals(phone_change)) {
            // Without READ_CONTACTS the system dialog is requested, and the picker opens from
            // onRequestPermissionsResult once the permission is granted.
            if (!hasPermission(Manifest.permission.READ_CONTACTS)) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {

                }

                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUESTCODE_LOAD_CONTACTS);
            } else {
                getPhoneNum();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE_LOAD_CONTACTS: {
                // An empty grantResults array counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    getPhoneNum();
                }else{
                    showToast("需要授予权限才能使用此功能");
                }
                return;
            }
        }
    }

    private boolean hasPermission(String perm) {
        // ContextCompat lets the same check run on platform versions without runtime permissions,
        // where a manifest permission reports as granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                perm);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private void getPhoneNum(){
        // Opens the system contact picker; the picked contact comes back through onActivityResult
        // into onGetPhoneNumResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RESULT_CODE_CONTACTS);
    }

    /**
     * 获取通讯录中的联系人
     */
    private void onGetPhoneNumResult(Intent data){
        // The picked contact URI is queried for its rows, and each row's _ID is used to query the
        // phone table for every number of that contact.
        if(data != null){
            //已获read contacts permission
            String contactName = null;
            String contactNumber = null;

            //得到uri，它是主要用于指定数据的位置
            Uri uri = data.getData();


            ContentResolver cr = getContentResolver();

            Cursor cursor = cr.query(uri, null, null, null, null);

            while (cursor.moveToNext()){

                int nameFieldColumnIndex = cursor.getColumnIndex( ContactsContract.PhoneLookup.DISPLAY_NAME);
                contactName = cursor.getString(nameFieldColumnIndex);

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                Cursor phone = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId},null);
                while (phone.moveToNext()) {

                    // Each non-empty number overwrites the field, so when a contact has several
                    // numbers the last one returned stays; the phone field's filter also drops
                    // characters such as + or - and cuts the text at 13 characters.
                    contactNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if(!TextUtils.isEmpty(contactNumber)){
                        etPhoneNum.setText(contactNumber);
                        etPhoneNum.setSelection(etPhoneNum.getText().length());
                    }
                }
                // Each inner phone cursor is closed inside the loop, before the next contact row
                // is read.
                phone.close();
            }

            cursor.close();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTextChanged(ClearableEditText editText, CharSequence text, int start, int before, int count) {
        // Counts the name's width with each Chinese character worth 2 and any other character
        // worth 1, and cuts the text just before the character that pushes the total past 54; for
        // example, 27 Chinese characters total 54 and stay, while a 28th makes 56 and is removed.
        if(editText.equals(etPassengerName) && text != null) {
            int length = 0;
            for(int i = 0; i < text.length(); i++) {
                if(BusinessUtils.isChinese(text.charAt(i))) {
                    length = length + 2;
                } else {
                    length = length + 1;
                }
                if(length > 54) {
                    etPassengerName.setText(text.subSequence(0, i));
                    // The cursor moves to the end so typing continues after the cut.
                    etPassengerName.setSelection(etPassengerName.getText().length());
                    break;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(ClearableEditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(ClearableEditText editText, Editable text) {
        // Every edit in any of the three fields re-evaluates whether the finish button is enabled.
        refreshBtnState();
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        // These overrides route the base activity's alert calls through CommonDialogUtils,
        // including the status messages shown after the login scheme returns.
        CommonDialogUtils.showAlertMessage(this, title, message);
    }

    @Override
    public void qShowAlertMessage(int titleId, String message) {
        CommonDialogUtils.showAlertMessage(this, titleId, message);
    }

    public void qShowAlertMessage(int titleId, int messageId) {
        CommonDialogUtils.showAlertMessage(this, titleId, messageId);
    }
}
