/*
 * Shows a practice calendar with a countdown to a fixed yearly target day, a recommendation list,
 * and two practice entries tied to the selected day. For a logged-in user (MyApp.nick non-null),
 * getDataList fetches the day records, isSixty turns them into per-day CalendarTemp entries and
 * lit-day decorations, and setButtonWenLi decides whether each entry opens a past result or starts
 * a new practice. Calendar taps go through DaySelectedByUser, and an RxBus "riliupdate" event
 * re-runs the fetch through the static dayInformation for the last selected date. Both network
 * loads refresh the token on codes 554, 555 or 556 and then repeat the request. Per-day state
 * lives in typeLi/typeWen, the history ids and the marker images, and setDefaut clears it before
 * each new selection.
 */
package com.cyvator.bluebook.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.NewHistoryResultActivity;
import com.cyvator.bluebook.adapter.SpecialAdapter;
import com.cyvator.bluebook.decorators.EventDecorator;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.interfaces.DayInformation;
import com.cyvator.bluebook.interfaces.DaySelected;
import com.cyvator.bluebook.retrofitBean.CalendarBean;
import com.cyvator.bluebook.retrofitBean.CalendarData;
import com.cyvator.bluebook.retrofitBean.CalendarTemp;
import com.cyvator.bluebook.retrofitBean.SpecialBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import materialcalendarview.CalendarDay;
import materialcalendarview.DayViewDecorator;
import materialcalendarview.DayViewFacade;
import materialcalendarview.MaterialCalendarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RiliFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private TextView text_days;
    private MaterialCalendarView widget;
    private RecyclerView recycler_tuijian;
    private SpecialAdapter specialAdapter;
    private RxBus rxBus;
    private CompositeSubscription subscriptions;
    /**
     * Last day records from getDataList; reset to an empty list at the start of each fetch and
     * replaced by the response's info list on success.
     */
    private List<CalendarData> dataList;
    /**
     * Static hooks assigned in initData only when the user is logged in; the "riliupdate" handler
     * in initRx calls through dayInformation to refetch.
     */
    public static DayInformation dayInformation;
    public static DaySelectedByUser daySelectedByUser;
    private TextView text_light, text_wenke, text_like;
    /**
     * Record ids of the selected day for type "3" (historyLiId) and type "2" (historyWenId),
     * passed as "historyId" when an entry opens a past result; null after setDefaut.
     */
    private String historyLiId, historyWenId;
    private ImageView image_like, image_wenke;
    /**
     * Built by isSixty with one CalendarTemp per record, several per day included; setButtonWenLi
     * scans it for the selected day.
     */
    List<CalendarTemp> calendarTempList;
    /**
     * Same records keyed by their yyyy-MM-dd string, so a later record on the same day replaces an
     * earlier one and size() counts distinct days.
     */
    HashMap<Object, Object> mapTemp;
    private TextView text_practice_days;
    /**
     * A value of 3 in typeLi or 2 in typeWen means the selected day already has a record of that
     * type, so onClick opens its result instead of a new practice; 0 otherwise.
     */
    private int typeLi, typeWen;
    /**
     * Last date passed to setButtonWenLi, reused by the "riliupdate" refresh so the selection is
     * reapplied after a reload.
     */
    private Date selfDate = new Date();
    /**
     * Static because the static EnableSinceRegistrationDecorator reads it; set in initView from
     * MyApp.rtime.
     */
    private static Date registerDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not resolved against a
        // container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_calendar, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initAdapter and initData, since they use recycler_tuijian and
        // widget looked up there; the two network loads run last.
        initRx();
        initView();
        initAdapter();
        initData();
        initSpecialData();
        // Both entries start selected; DaySelectedByUser later toggles them through clickable
        // and unClickable.
        text_wenke.setSelected(true);
        text_like.setSelected(true);
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // Listens on the shared bus while the view exists; the subscription is cleared in
        // onDestroyView.
        subscriptions.add(rxBus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    if ("riliupdate".equals(o)) {
                        // Refetches records with the current time in seconds and the last selected
                        // date, so setButtonWenLi reapplies that selection once the new records
                        // arrive.
                        dayInformation.dayInformation(System.currentTimeMillis() / 1000, selfDate);
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops the bus listener so a "riliupdate" sent after the view is gone no longer
        // reaches this fragment; initRx adds a fresh one if the view is recreated.
        subscriptions.clear();
    }

    private void initView() {
        text_days = (TextView) view.findViewById(R.id.text_days);
        text_practice_days = (TextView) view.findViewById(R.id.text_practice_days);
        text_light = (TextView) view.findViewById(R.id.text_light);
        widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        text_wenke = (TextView) view.findViewById(R.id.text_wenke);
        text_like = (TextView) view.findViewById(R.id.text_like);

        recycler_tuijian = (RecyclerView) view.findViewById(R.id.recycler_tuijian);
        recycler_tuijian.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_tuijian.setHasFixedSize(true);

        image_like = (ImageView) view.findViewById(R.id.image_like);
        image_wenke = (ImageView) view.findViewById(R.id.image_wenke);

        // The countdown is computed once here and is not refreshed while the view stays alive.
        text_days.setText(Html.fromHtml("今日距高考还有&nbsp;<big><font color='#0faffe'>" + calulateDays() + "</font></big>&nbsp;天"));
        text_light.setText(Html.fromHtml("完成当日专项练习并达到<font color='#0faffe'>60%正确率</font>，即可点亮日历"));

        text_like.setOnClickListener(this);
        text_wenke.setOnClickListener(this);
        long registerTime = 0;
        // rtime holds seconds, so it is scaled to milliseconds; without it registerDate stays at
        // epoch 0, and EnableSinceRegistrationDecorator then treats every day up to now as after
        // registration.
        if (MyApp.rtime != null) {
            registerTime = Long.parseLong(MyApp.rtime) * 1000;
        }
        registerDate = new Date(registerTime);
        widget.setSelectedDate(new Date());
        // Only for a logged-in user: the first decorator disables every day, and the second
        // re-enables the registration day and the days between registration and now.
        if (MyApp.nick != null) {
            widget.addDecorator(new DisableAllDaysDecorator());
            widget.addDecorator(new EnableSinceRegistrationDecorator());
        }

    }

    private void initAdapter() {
        specialAdapter = new SpecialAdapter(getActivity());
        recycler_tuijian.setAdapter(specialAdapter);
    }

    private void initData() {
        // Without a logged-in user no records are fetched, no DaySelected listener is set and
        // dayInformation stays unassigned.
        if (MyApp.nick != null) {
            dayInformation = new Information();
            // The first fetch uses the current time in seconds and today as the selected date.
            dayInformation.dayInformation(System.currentTimeMillis() / 1000, new Date());
            daySelectedByUser = new DaySelectedByUser();
            widget.setDaySelected(daySelectedByUser);
        }

    }

    /**
     * Turns the server records into calendar state. Each record's starTime is seconds since epoch
     * and is multiplied by 1000; zhengquelv is parsed as an int, so "75" goes to smileList and
     * "59" to cryList, while a non-numeric value throws NumberFormatException. Example: three
     * records on two days give three calendarTempList entries but a mapTemp.size() of 2 in the
     * practice-days text.
     */
    private void isSixty(List<CalendarData> list, Date Mydate) {
        List<Calendar> smileList = new ArrayList<>();
        List<Calendar> cryList = new ArrayList<>();
        calendarTempList = new ArrayList<>();
        mapTemp = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            Date date = new Date(Long.parseLong(list.get(i).getStarTime()) * 1000);
            Calendar calender = Calendar.getInstance();
            calender.setTime(date);
            if (Integer.parseInt(list.get(i).getZhengquelv()) >= 60) {
                smileList.add(calender);
            } else {
                cryList.add(calender);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateTime = format.format(Long.parseLong(list.get(i).getStarTime()) * 1000);
            calendarTempList.add(new CalendarTemp(list.get(i).getType(), calender, list.get(i).getId(), list.get(i).getZhengquelv(), dateTime));
            mapTemp.put(dateTime, new CalendarTemp(list.get(i).getType(), calender, list.get(i).getId(), list.get(i).getZhengquelv(), dateTime));
        }
        text_practice_days.setText(Html.fromHtml("您已坚持专项练习<font color='#0faffe'>" + mapTemp.size() + "天</font>"));
        // Only days at 60 or above are lit; the CalendarDay conversion runs on a new single-thread
        // executor and the decorator is added back on the main thread in
        // ApiSimulator.onPostExecute.
        new ApiSimulator(smileList).executeOnExecutor(Executors.newSingleThreadExecutor());
        // Applies the date requested when the fetch started to the freshly built calendarTempList.
        setButtonWenLi(Mydate);
    }

    private void setCurrentDay(List<CalendarTemp> dataList) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = format.format(System.currentTimeMillis());
        for (int i = 0; i < dataList.size(); i++) {
            if (dateTime.equals(dataList.get(i).getDate())) {
                if ("2".equals(dataList.get(i).getType())) {
                    unClickable(text_like);
                }
                if ("3".equals(dataList.get(i).getType())) {
                    unClickable(text_wenke);
                }
            }
        }
    }

    /**
     * Disables an entry: deselected, not clickable and tinted with color_background; clickable
     * below reverses all three using color_validation.
     */
    void unClickable(TextView view) {
        view.setSelected(false);
        view.setClickable(false);
        view.setTextColor(getResources().getColor(R.color.color_background));
    }

    void clickable(TextView view) {
        view.setSelected(true);
        view.setClickable(true);
        view.setTextColor(getResources().getColor(R.color.color_validation));
    }

    /**
     * Fetches a new token for the stored phone, saves it to MyApp.token and the "TOKEN"
     * preference, then repeats getDataList with the same arguments. A refresh that itself fails
     * shows a toast and stops there.
     */
    private void updateToken(final long timestamp, final Date date) {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                // Callbacks can arrive after the fragment is detached; getActivity() is then null
                // and nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    // A missing body is routed to onFailure, so it produces the same toast as a
                    // network error.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
                    getDataList(timestamp, date);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the recommendation list into specialAdapter with the current token. Codes 554, 555 and
     * 556 go to updateTokenBySpecial, which stores a new token and calls this method again; other
     * non-zero codes show the server message.
     */
    private void initSpecialData() {
        Call<SpecialBean> callSpecial = MyApp.retrofitService.getApiWork().getWeekTeacher(MyApp.token);
        callSpecial.enqueue(new Callback<SpecialBean>() {
            @Override
            public void onResponse(Call<SpecialBean> call, Response<SpecialBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 555 || response.body().getCode() == 554 || response.body().getCode() == 556) {
                    updateTokenBySpecial();
                } else {
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // The adapter is updated only when the list is non-empty and its first
                        // item is non-null; otherwise it keeps its previous contents.
                        if (response.body().getInfo() != null && !response.body().getInfo().isEmpty()
                                && response.body().getInfo().get(0) != null)
                            specialAdapter.setDataList(response.body().getInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<SpecialBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same token refresh as updateToken, except that success repeats initSpecialData instead of
     * getDataList.
     */
    private void updateTokenBySpecial() {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
                    initSpecialData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Returns whole days from today to the "-06-07" target of this year, or of next year once
     * today is past it; 0 if parsing fails. Both times come from parsing yyyy-MM-dd strings, so
     * the difference is a multiple of a day, and dividing by 86,400,000 turns 259,200,000 ms into
     * 3. On the target day itself dayNow equals G_Day and the result is 0.
     */
    private long calulateDays() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        long days = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            long nowTime = System.currentTimeMillis();
            String dateNow = df.format(nowTime);
            long dayNow = df.parse(dateNow).getTime();
            long G_Day = df.parse(year + "-06-07").getTime();
            if (dayNow <= G_Day) {
                days = (G_Day - dayNow) / (1000 * 60 * 60 * 24);
            } else {
                long G_DayNext = df.parse((year + 1) + "-06-07").getTime();
                days = (G_DayNext - dayNow) / (1000 * 60 * 60 * 24);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    @Override
    public void onClick(View v) {
        // Both entries send a guest to LoginActivity; for a logged-in user they either open the
        // selected day's existing result or start a new practice page.
        switch (v.getId()) {
            case R.id.text_wenke:
                if (MyApp.nick == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // typeWen is 2 only when setButtonWenLi found a type "2" record on the
                    // selected day.
                    if (typeWen == 2) {
                        Intent intent = new Intent(getActivity(), NewHistoryResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("historyId", historyWenId);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intentWenke = new Intent(getActivity(), ExecticeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Before the practice page opens, timestmap and timeCreate are set to now
                        // in seconds and riliOrNormalPractice to 10. historytime, which
                        // setButtonWenLi set to the selected day in seconds, is increased by 2
                        // here and goes into the URL's time parameter: 1000000 becomes
                        // time=1000002 with leixing=2.
                        MyApp.timestmap = System.currentTimeMillis() / 1000;
                        MyApp.timeCreate = MyApp.timestmap;
                        MyApp.historytime = MyApp.historytime + 2L;
                        MyApp.riliOrNormalPractice = 10;
                        bundle.putString("url", getResources().getString(R.string.url_root) + "xuanti?token=" + MyApp.token + "&type=2&leixing=2&time=" + MyApp.historytime);
                        intentWenke.putExtras(bundle);
                        startActivity(intentWenke);
                    }
                }
                break;
            case R.id.text_like:
                if (MyApp.nick == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // typeLi is 3 only when the selected day has a type "3" record; the
                    // new-practice branch adds 1 to historytime instead of 2 and uses leixing=3.
                    if (typeLi == 3) {
                        Intent intent = new Intent(getActivity(), NewHistoryResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("historyId", historyLiId);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        MyApp.timestmap = System.currentTimeMillis() / 1000;
                        MyApp.timeCreate = MyApp.timestmap;
                        MyApp.riliOrNormalPractice = 10;
                        MyApp.historytime = MyApp.historytime + 1L;
                        Intent intentLike = new Intent(getActivity(), ExecticeDetailActivity.class);
                        Bundle bundleLike = new Bundle();
                        bundleLike.putString("url", getActivity().getResources().getString(R.string.url_root) + "xuanti?token=" + MyApp.token + "&type=2&leixing=3&time=" + MyApp.historytime);
                        intentLike.putExtras(bundleLike);
                        startActivity(intentLike);
                    }
                }
                break;
        }
    }

    /**
     * Fetches the records for the given timestamp, sent as a string of seconds. Code 0 with an
     * info list goes to isSixty with the requested date; code 0 without one only applies today
     * through setButtonWenLi, leaving calendarTempList as it was. Codes 554, 555 and 556 refresh
     * the token through updateToken, which calls back here.
     */
    private void getDataList(final long timestap, final Date date) {
        dataList = new ArrayList<>();
        Call<CalendarBean> callcalen = MyApp.retrofitService.getApiWork().getCalendar(MyApp.token, timestap + "");
        callcalen.enqueue(new Callback<CalendarBean>() {
            @Override
            public void onResponse(Call<CalendarBean> call, Response<CalendarBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken(timestap, date);
                } else {
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        if (response.body().getInfo() != null) {
                            dataList = response.body().getInfo();
                            isSixty(dataList, date);
                        } else {
                            setButtonWenLi(new Date());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CalendarBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Records the selected day (historytime in seconds, selfDate) and marks which entries already
     * have a record on it, matching by yyyy-MM-dd string. It only sets state; clearing is left to
     * setDefaut, which DaySelectedByUser runs first. With no records it changes only historytime
     * and selfDate.
     */
    private void setButtonWenLi(final Date selectedDate) {
        MyApp.historytime = selectedDate.getTime() / 1000;
        selfDate = selectedDate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = format.format(selectedDate);
        if (calendarTempList != null && calendarTempList.size() > 0) {
            for (int i = 0; i < calendarTempList.size(); i++) {
//            如果选中日期有点亮记录
                if (dateTime.equals(calendarTempList.get(i).getDate())) {
                    // Type "3" drives the text_like entry and type "2" the text_wenke entry; one
                    // day can carry both.
                    if ("3".equals(calendarTempList.get(i).getType())) {
                        typeLi = 3;
                        historyLiId = calendarTempList.get(i).getId();
                        image_like.setVisibility(View.VISIBLE);
                    }
                    if ("2".equals(calendarTempList.get(i).getType())) {
                        typeWen = 2;
                        historyWenId = calendarTempList.get(i).getId();
                        image_wenke.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Resets per-day state to no record: zero types, hidden markers and null history ids, so
     * onClick starts a new practice until setButtonWenLi finds a record.
     */
    private void setDefaut() {
        typeLi = 0;
        typeWen = 0;
        image_wenke.setVisibility(View.GONE);
        image_like.setVisibility(View.GONE);
        historyLiId = null;
        historyWenId = null;
    }

    private class CrySimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        List<Calendar> calendarList;

        public CrySimulator(List<Calendar> list) {
            calendarList = list;
        }

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            ArrayList<CalendarDay> dates = new ArrayList<>();
            for (int i = 0; i < calendarList.size(); i++) {
                CalendarDay day = CalendarDay.from(calendarList.get(i));
                dates.add(day);
            }


            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // getActivity() is null once the fragment is detached.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            widget.addDecorator(new EventDecorator(getResources().getColor(R.color.color_validation), calendarDays, 0));
        }
    }

    /**
     * Converts the lit days to CalendarDay off the main thread and decorates the calendar with
     * them when done.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        List<Calendar> calendarList;

        public ApiSimulator(List<Calendar> list) {
            calendarList = list;
        }

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            ArrayList<CalendarDay> dates = new ArrayList<>();
            for (int i = 0; i < calendarList.size(); i++) {
                CalendarDay day = CalendarDay.from(calendarList.get(i));
                dates.add(day);
            }
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skips decoration if the fragment was detached or its activity started finishing
            // while the conversion ran.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            widget.addDecorator(new EventDecorator(getResources().getColor(R.color.color_validation), calendarDays, 1));
        }
    }

    /**
     * Routes the static dayInformation hook to getDataList.
     */
    public class Information implements DayInformation {

        @Override
        public void dayInformation(long timestap, Date date) {
            getDataList(timestap, date);
        }
    }

    /**
     * Handles taps on calendar days; registered through widget.setDaySelected in initData.
     */
    public class DaySelectedByUser implements DaySelected {
        @Override
        public void daySeletced(CalendarDay date) {
            setDefaut();
            Date selectedDate = date.getDate();
            // Future days can't be practiced, so both entries are disabled; any past or current
            // day re-enables them.
            if (selectedDate.after(new Date())) {
                unClickable(text_like);
                unClickable(text_wenke);
            } else {
                clickable(text_like);
                clickable(text_wenke);
            }
            // Runs after setDefaut so the markers and types reflect only the newly tapped day's
            // records.
            setButtonWenLi(selectedDate);
        }
    }

    /**
     * 注册日期之前的日期不能选择
     */
    private static class DisableAllDaysDecorator implements DayViewDecorator {

        /**
         * Matches every day, so all days are disabled until EnableSinceRegistrationDecorator
         * re-enables its range.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    private static class EnableSinceRegistrationDecorator implements DayViewDecorator {

        /**
         * Re-enables a day when its DAY_OF_YEAR equals that of registerDate, or when it lies
         * strictly after registerDate and before now. The equality check enables the registration
         * day even when that day's date does not fall after the registration instant.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            Date date = day.getDate();
            boolean betweenRegistrationAndNow = date.after(registerDate) && date.before(new Date());
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(date);

            int dayOfYear = aCalendar.get(Calendar.DAY_OF_YEAR);
            aCalendar.setTime(registerDate);
            int registerDay = aCalendar.get(Calendar.DAY_OF_YEAR);
            int RiQi = registerDay - dayOfYear;
            if (RiQi == 0) {
                return true;
            }
            return betweenRegistrationAndNow;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
        }
    }

    @Override
    public void onResume() {
        // Reports this page's resume and pause to StatService so its visits are counted.
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
