/*
 * Shows the logged-in user's money records as a paged list filtered by a date range and by filter
 * words fetched from the server, with a totals line above the list. onCreate finds the views,
 * starts the filter-word request, defaults the range to the current month, builds two date pickers
 * seeded from the start and end fields, and triggers the first load. Every refresh or load-more
 * goes through GetOrderList, which also calls getAll so the totals follow each request. Both
 * requests read the same shared state: currpage, startTime, end_year/end_month/end_max_day and the
 * optional screenVeiw. Date picks are checked by checkTime before they update the fields and
 * labels, and the ok button copies the label text into startTime before reloading.
 */
package com.zenverex.courier.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.common.ViewHolder;
import com.zenverex.courier.domin.MoneySiftingWords;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, item-click and pull-to-refresh listener, so one instance drives the title
 * button, the date panel buttons and the list paging.
 */
public class MoneyLogActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener  , ScrollerListView.IXListViewListener{
    private View month_btn;
    private View btn_submit;
    private View time_ll;
    ScrollerListView merchant_lv;
    LinearLayout empty_view;
    CommonAdapter commonAdapter;
    private TextView selectTxt1 ,selectTxt2, selectTxt3,bin_txt,sz_txt;
    DatePickerDialog  startTimeDialog ,endTimeDialog  ;
    /**
     * Month is stored 1-based, as initMonth sets Calendar.MONTH + 1; the pickers subtract 1 when
     * seeded and add 1 when read.
     */
    private int start_year ,start_month ,start_day ;
    /**
     * end_max_day is the day actually sent as the request end: the last day of the current month
     * after initMonth, or the picked day after setEndTime.
     */
    private int end_year ,end_month ,end_day  ,end_max_day;
    private String startTime ;
    private String endTime ;
    View ll_wify_error;
   /**
    * One-based page index; onRefresh resets it to 1, onLoadMore raises it, and a failed list
    * request lowers it again if above 1.
    */
   private int   currpage = 1;
    /**
     * The adapter is built on this same list object, so changes here followed by
     * notifyDataSetChanged are what the list shows.
     */
    private List<MoneyLog> itemList = new ArrayList<>();
    private View dateSummary;
    /**
     * Stays null until the filter-word request succeeds; every use is null-checked, and without it
     * requests send an empty type.
     */
    ScreenVeiw screenVeiw;
    private List<MoneySiftingWords> moneySiftingWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_money_log);
        setTitle("账单");
        setBack();
        setRight("筛选", MoneyLogActivity.this);

        time_ll= findViewById(R.id.time_ll);
        sz_txt =(TextView) findViewById(R.id.sz_txt);
        bin_txt =(TextView) this.findViewById(R.id.bin_txt);
        month_btn = findViewById(R.id.month_btn);
        month_btn.setOnClickListener(this);
        merchant_lv = (ScrollerListView) findViewById(R.id.merchant_lv);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        empty_view.setVisibility(View.GONE);
        ll_wify_error = findViewById(R.id.ll_wify_error);
        ll_wify_error.setVisibility(View.GONE);
        // setAdapter must run before the list gets its adapter, since commonAdapter is only
        // created inside it.
        setAdapter();
        merchant_lv.setAdapter(commonAdapter);
        merchant_lv.setOnItemClickListener(MoneyLogActivity.this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);

        selectTxt1 =(TextView) this.findViewById(R.id.selectTxt1);
        selectTxt2 =(TextView) this.time_ll.findViewById(R.id.start_time_btn);
        selectTxt2.setOnClickListener(this);
        selectTxt3 =(TextView) this.time_ll.findViewById(R.id.end_time_btn);
        selectTxt3.setOnClickListener(this);
        btn_submit = time_ll.findViewById(R.id.ok_btn);
        btn_submit.setOnClickListener(this);
        dateSummary = findViewById(R.id.aaaaa);
        dateSummary.setOnClickListener(this);
        // Asynchronous, so the first load from onRefresh below may go out before screenVeiw exists
        // and then carries an empty type.
        getWords();

       // Must run after the label views are found, as it writes to them, and before the dialogs
       // are built, since they are seeded from the start and end fields.
       initMonth();

        startTimeDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int mon = monthOfYear + 1;
                // A start date after the current end date shows a toast and returns, leaving the
                // fields and labels unchanged.
                if (!checkTime(year,mon,dayOfMonth , end_year  ,end_month ,end_day)){
                    Toast("结束日期必须大于起始日期");
                    return;
                }
                setStartTime(year, mon, dayOfMonth);
            }
        }, start_year, start_month - 1 , start_day);
        endTimeDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int mon = monthOfYear + 1;
                // Checked against the current start fields; an end date before the start is
                // rejected the same way as in the start picker.
                if(!checkTime(start_year ,  start_month ,start_day  , year ,mon ,dayOfMonth)){
                    Toast("结束日期必须大于起始日期");
                    return;
                }
                setEndTime(year, mon, dayOfMonth);
            }
        }, end_year, end_month - 1,end_day);
        onRefresh();
    }

    /**
     * Resets the range to the first of this month through today for display, while end_max_day
     * takes the month's last day; on the 15th of a 30-day month, labels show day 1 to day 15 but
     * requests end on day 30.
     */
    void initMonth(){
        Calendar c = Calendar.getInstance();
        int year =  c.get(Calendar.YEAR);
        int month =  c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH) ;
        start_year= year;
        start_month =month;
        start_day =1;
        startTime = MoneyLogActivity.getTimeStr(year ,month ,1);
        end_year= year;
        end_month =month;
        end_day =day;
        end_max_day =c.getActualMaximum(Calendar.DATE);
        endTime = MoneyLogActivity.getTimeStr(year ,month ,day);

        selectTxt2.setText(startTime);
        selectTxt3.setText(endTime);
        selectTxt1.setText("本月");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Does nothing until the filter words have loaded; otherwise toggles the filter panel
            // and flips the title button text, hiding the date panel when opening.
            case R.id.ll_title_right:
                if(screenVeiw != null){
                    if(screenVeiw.isShow()) {
                        screenVeiw.hibeView();
                        setRight("筛选");
                    }else{
                        selectTxt1.setVisibility(View.VISIBLE);
                        time_ll.setVisibility(View.GONE);
                        setRight("收起");
                        screenVeiw.showView();
                    }
                }
                break;
            case R.id.start_time_btn:
                startTimeDialog.show();
                break;
            case R.id.end_time_btn:
                endTimeDialog.show();
                break;
            // Opens the date panel; INVISIBLE rather than GONE keeps the summary label's space so
            // the layout does not shift.
            case R.id.aaaaa:{
                if (screenVeiw != null) screenVeiw.showMaskBg(true);
                selectTxt1.setVisibility(View.INVISIBLE);
                time_ll.setVisibility(View.VISIBLE);
            }
                break;
            case R.id.ok_btn:
                // Only here are startTime and endTime copied from the labels, so picked dates take
                // effect in requests only after this button.
                startTime =  selectTxt2.getText().toString();
                endTime = selectTxt3.getText().toString();
                if (screenVeiw != null) screenVeiw.showMaskBg(false);
                selectTxt1.setVisibility(View.VISIBLE);
                time_ll.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.select_btn:
                // Restores the title button text and reloads from page 1 with whatever filters are
                // now set.
                setRight("筛选");
                onRefresh();
                break;
            case R.id.month_btn:
                // Resets to the current month, closes the date panel and reloads from page 1.
                initMonth();
                if (screenVeiw != null) screenVeiw.showMaskBg(false);
                selectTxt1.setVisibility(View.VISIBLE);
                time_ll.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        currpage = 1;
        GetOrderList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. It is rolled back if the request fails, but
        // not if it returns nothing.
        currpage++;
        merchant_lv.showFoort();
        GetOrderList();
    }


    /**
     * Builds the filter panel from the server's word list in the frame_ll container; a failed,
     * non-success or unparsable response leaves screenVeiw null and the title button inert.
     */
    private void getWords(){
        if(App.user != null){
            RequestParams nrp = new RequestParams();
            nrp.put("userId", "" + App.user.getUserId());
            BaseHttpClient.getBase(this, "http://203.0.113.10:8086/courier/income/siftingWords.do",
                    nrp, new BaseAsyncHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(String object) {

                            try {
                                Log.e("z", object);
                                JSONObject json = new JSONObject(object);
                                if (json.optBoolean("success")) {
                                    Gson gson = new Gson();
                                    // Gson maps the obj field, read as a string, to a list of
                                    // MoneySiftingWords.
                                    moneySiftingWords= gson.fromJson(json.optString("obj"), new TypeToken<List<MoneySiftingWords>>(){}.getType());
                                    screenVeiw = new ScreenVeiw(findViewById(R.id.frame_ll),MoneyLogActivity.this ,moneySiftingWords ,MoneyLogActivity.this);
                                    screenVeiw.addView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
    /**
     * Fetches the totals for the same range and filters as the list, including the page fields,
     * and writes payments and income into sz_txt and the count into bin_txt.
     */
    void getAll(){
        if(App.user != null) {
            RequestParams params = new RequestParams();
            params.put("userId", String.valueOf(App.user.getUserId()));
            params.put("pageNo", "" + currpage);
            params.put("pageSize", "20");
            // The end date comes from end_year, end_month and end_max_day, not from the endTime
            // field.
            String eTime = getTimeStr( end_year,end_month,end_max_day);
            params.put("endTime", eTime);
            params.put("startTime", startTime);
            if (screenVeiw != null) {
                screenVeiw.putToHttpPar(params);
            } else {
                params.put("type", "");
            }
            BaseHttpClient.getBase(this, "http://203.0.113.10:8086//courier/income/total/income.do", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(String object) {
                    try {
                        Log.e("z", object);
                        JSONObject json = new JSONObject(object);
                        if (json.optBoolean("success")) {
                            // A missing obj gives null here, so the next line throws inside the
                            // try and the texts keep their old values.
                            JSONObject obj=json.optJSONObject("obj");
                            String num =  obj.optString("num");
                            String sumIncome =obj.optString("sumIncome");
                            String sumPay =obj.optString("sumPay");
                            sz_txt.setText("支出："+sumPay +"， 收入：" + sumIncome);
                            bin_txt.setText(num);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the list request for currpage and merges the result into itemList; it is skipped
     * entirely when no user is logged in.
     */
    private void GetOrderList() {
        if(App.user != null) {
            // Called first so the totals are refreshed on every refresh and every load-more.
            getAll();
            RequestParams params = new RequestParams();
            params.put("userId", String.valueOf(App.user.getUserId()));
            params.put("pageNo", "" + currpage);
            params.put("pageSize", "20");
            String eTime = getTimeStr( end_year,end_month,end_max_day);
            params.put("endTime", eTime);
            params.put("startTime", startTime);
            if(screenVeiw != null){
            screenVeiw.putToHttpPar(params);
            }else {
                params.put("type", "");
            }
            BaseHttpClient.getBase(this, "http://203.0.113.10:8086//courier/income/total/list.do", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(Throwable throwable, String s) {
                    // On failure the error view is shown, the page rolls back so the next
                    // load-more asks for the same page, and both list indicators stop.
                    ll_wify_error.setVisibility(View.VISIBLE);
                    if (currpage > 1) currpage--;
                    merchant_lv.stopRefresh();
                    merchant_lv.stopLoadMore();
                }

                @Override
                public void onSuccess(String response) {
                    ll_wify_error.setVisibility(View.GONE);
                    try {
                        List<MoneyLog> addList = null;
                        JSONObject jsonObject1 = new JSONObject(response);
                        boolean issuccess = jsonObject1.optBoolean("success");
                        if (issuccess) {
                            // A response without success leaves addList null, which the next step
                            // turns into an empty list so it takes the no-data path.
                            addList = JsonUtil.getRootList(response, new TypeToken<List<MoneyLog>>() {
                            });
                        }
                        if (addList == null) {
                            addList = new ArrayList<>();
                        }
                        if (addList != null && addList.size() != 0) {
                            empty_view.setVisibility(View.GONE);
                            merchant_lv.setVisibility(View.VISIBLE);
                            // Page 1 replaces the list, later pages append; a refresh that returns
                            // rows therefore drops all earlier pages.
                            if (currpage == 1) {
                                itemList.clear();
                            }
                            itemList.addAll(addList);
                            commonAdapter.notifyDataSetChanged();
                            // The footer is hidden while fewer than 10 rows are loaded in total,
                            // even though a page holds up to 20.
                            if (itemList.size() < 10) {
                                merchant_lv.hideFoort();
                            } else {
                                merchant_lv.showFoort();
                            }
                        } else {
                            // An empty response with nothing loaded shows the empty view; with
                            // rows already loaded, the list stays as it is.
                            if (itemList.size() == 0) {
                                merchant_lv.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                                TextView tv = (TextView) empty_view.findViewById(R.id.empty_txt);
                                tv.setText("当前没有更多收款记录...");
                            }
                            // On page 1 an empty result also clears any old rows and redraws, so a
                            // new filter with no matches empties the list.
                            if (currpage == 1) {
                                merchant_lv.hideFoort();
                                itemList.clear();
                                empty_view.setVisibility(View.VISIBLE);
                                merchant_lv.setVisibility(View.GONE);
                                TextView tv = (TextView) empty_view.findViewById(R.id.empty_txt);
                                tv.setText("当前没有更多收款记录...");
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page only hides the footer, marking the end of
                                // the data.
                                merchant_lv.hideFoort();
                            }
                        }
                        // Both indicators are stopped whichever of refresh or load-more started
                        // the request.
                        merchant_lv.stopRefresh();
                        merchant_lv.stopLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Creates the adapter only once; later calls just redraw it.
     */
    public  void setAdapter(){
        if(commonAdapter == null){
            commonAdapter = new CommonAdapter<MoneyLog>(this, itemList, R.layout.item_income_detail, true) {
                @Override
                public void convert(ViewHolder viewHolder, MoneyLog item) {
                    LinearLayout money_detail_l= (LinearLayout) viewHolder.getView(R.id.money_detail_l);
                    money_detail_l.setVisibility(View.VISIBLE);

                    // Rows without an icon URL use the local balance image, which is also the
                    // placeholder while a URL loads.
                    if(TextUtils.isEmpty(item.getIcon()) ){
                        viewHolder.setImageResource(R.id.icon, R.mipmap.balance);
                    }else{
                        viewHolder.setImageByUrl(R.id.icon, item.getIcon(), R.mipmap.balance,true,2);
                    }

                    // Each text field is set to an empty string when blank so a recycled row does
                    // not keep the previous item's text.
                    if(!TextUtils.isEmpty(item.getTitle())){
                        viewHolder.setText(R.id.title, item.getTitle());
                    }else{
                        viewHolder.setText(R.id.title, "");
                    }

                    if(!TextUtils.isEmpty(item.getRemark())){
                        viewHolder.setText(R.id.remark, item.getRemark());
                    }else{
                        viewHolder.setText(R.id.remark, "");
                    }

                    if(!TextUtils.isEmpty(item.getCreateTime())){
                        viewHolder.setText(R.id.incomeTime, item.getCreateTime());
                    }else{
                        viewHolder.setText(R.id.incomeTime, "");
                    }

                    if(!TextUtils.isEmpty(item.getIncome())){
                        viewHolder.setText(R.id.money, item.getIncome());
                    }else{
                        viewHolder.setText(R.id.money, "");
                    }

                }
            };
        }else{
            commonAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Generic list adapter: getView gets a reusable holder for the row and hands it with the item
     * to convert, which subclasses implement to fill the row.
     */
    public abstract class CommonAdapter <T> extends BaseAdapter {
         /**
          * Holds only the holder of the row most recently built by getView.
          */
         ViewHolder viewHolder;
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected List<T> mDatas;
        protected final int mItemLayoutId;
        protected boolean isLoadNetImage;

        /**
         * Keeps the given list object itself, so the caller's later changes to that list show
         * after notifyDataSetChanged.
         */
        public CommonAdapter (Context context, List<T> mDatas, int itemLayoutId, boolean isLoadNetImage) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.mDatas = mDatas;
            this.mItemLayoutId = itemLayoutId;
            this.isLoadNetImage = isLoadNetImage;
        }

        @Override
        public int getCount () {
            return mDatas.size();
        }

        @Override
        public T getItem (int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId (int position) {
            // The position doubles as the id, so ids are not stable when rows are inserted or
            // cleared.
            return position;
        }
        @Override
        public View getView ( int position, View convertView, ViewGroup parent){
            viewHolder = getViewHolder(position, convertView,
                    parent, isLoadNetImage);
            convert(viewHolder, getItem(position));
            return viewHolder.getConvertView();
        }
        private ViewHolder getViewHolder (int position, View convertView, ViewGroup parent,
                                          boolean isLoadNetImage){
            // ViewHolder.get gets the row view from convertView or the item layout and passes the
            // network-image flag along.
            return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                    position, isLoadNetImage);
        }
         public abstract void convert (ViewHolder holder, T t);
    }

    /**
     * Builds a year-month-day string with month and day padded to two digits; month 3 and day 5
     * become 03 and 05, 11 and 12 stay as they are, and the year is added unpadded.
     */
    public static String getTimeStr(int year ,int month ,int day){
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-");
        if (month < 10) sb.append("0").append(month);
        else sb.append(month);
        sb.append("-");
        if (day < 10) sb.append("0").append(day);
        else sb.append(day);
        return sb.toString();
    }

    /**
     * Updates the start fields and both labels, but not startTime, which the ok button sets.
     */
    public void setStartTime(int year, int month, int day) {
        start_year= year;
        start_month =month;
        start_day =day;
        selectTxt2.setText(getTimeStr(year,month,day));
        selectTxt1.setText(selectTxt2.getText().toString() + " 至 " + selectTxt3.getText().toString());
    }

    // true when the end date is not before the start date
    public static boolean checkTime(int start_year ,  int start_month ,int start_day  , int end_year  ,int end_month ,int end_day){
        // Compares year, then month within the same year, then day within the same month; equal
        // dates pass, start 3/10 with end 3/9 fails, and a later year passes whatever the month.
        if(end_year < start_year){
            return  false;
        }
        if(end_month < start_month && end_year == start_year){
            return  false;
        }
        if(end_month == start_month && end_year == start_year && end_day< start_day){
            return  false;
        }
        return true;
    }

    /**
     * Updates the end fields and labels; endTime itself changes only when the ok button is
     * pressed.
     */
    public void setEndTime(int year, int month, int day) {

        end_year= year;
        end_month =month;
        end_day =day;

        // Makes requests end on the picked day instead of the last day of the month.
        end_max_day =day;
        String e = getTimeStr(year, month, day);
        selectTxt3.setText(e);
        selectTxt1.setText(selectTxt2.getText().toString() + " 至 " + selectTxt3.getText().toString());
    }

    /**
     * Reads the label, so it reflects a picked start date even before the ok button is pressed.
     */
    public String getStartTime() {
        return selectTxt2.getText().toString();
    }

    // returns the day after the selected end date
    public String getEndTime() {
        String dateTime =selectTxt3.getText().toString();
        Calendar calendar = Calendar.getInstance();
        try {
            // If the label does not parse as yyyy-MM-dd, the exception is logged and the label
            // text is returned as it is.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateTime));
            long timeInMillis = calendar.getTimeInMillis();
            // Adds 24 hours in milliseconds and reads the fields back, so a month or year end
            // rolls over, e.g. the 31st of January becomes the 1st of February.
            long tomorrowTimeInMillis = timeInMillis + 1000 * 60 * 60 * 24;
            Date date = new Date(tomorrowTimeInMillis);
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateTime =getTimeStr(year ,month,day);
        }catch (Exception ex ){
            ex.printStackTrace();
        }
        return dateTime;
    }

}
