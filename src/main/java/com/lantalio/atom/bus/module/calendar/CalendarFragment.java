/*
 * Builds a single-choice list of dateRange consecutive dates starting at startDate, read from the
 * entryInfo argument, and preselects selectedDate. Tapping a row sets RESULT_OK on the host
 * activity with the bare date in the "date" extra, then finishes it. The title is set first, which
 * works because the base class binds its title view before asking for content.
 */
package com.lantalio.atom.bus.module.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantalio.atom.bus.common.CalendarUtil;
import com.lantalio.atom.bus.fragment.BaseBusFragmentWithTitleBar;
import com.lantalio.qav.uelog.QavListListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择日期：从startDate起dateRange天，选中的日期以"date"（yyyy-MM-dd）返回
 */
public class CalendarFragment extends BaseBusFragmentWithTitleBar {

    public static class FragmentInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int dateRange;
        public String selectedDate;
        public String startDate;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle("选择出发日期");
        // Requires a FragmentInfo under entryInfo, with startDate in yyyy-MM-dd form and
        // selectedDate non-null.
        FragmentInfo info = (FragmentInfo) getArguments().getSerializable("entryInfo");

        // dates holds the bare values returned to the caller and rows the same dates with a
        // display suffix; both share indices.
        final List<String> dates = new ArrayList<String>();
        List<String> rows = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = CalendarUtil.stringToCalendar(info.startDate, "yyyy-MM-dd");
        for (int i = 0; i < info.dateRange; i++) {
            String date = format.format(day.getTime());
            dates.add(date);
            rows.add(date + " " + CalendarUtil.getDatePostFix(day));
            // Adding a day rolls over month and year ends, e.g. the last day of a month becomes
            // the first of the next.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
        // Only the text before the first space is matched, so a date followed by a label still
        // finds its row; a date outside the range leaves nothing checked.
        int selected = dates.indexOf(info.selectedDate.split(" ")[0]);
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        QavListListener.setOnItemClickListener(listView, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("date", dates.get(position)));
                getActivity().finish();
            }
        });
        return listView;
    }
}
