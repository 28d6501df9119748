/*
 * Lists textbook editions and hands the chosen edition's course list on to
 * SelectChildrenSubjectActivity. It registers itself with AppManager in onCreate, so the course
 * screen can close it once a course is chosen, and removes itself in onDestroy. The current
 * setting arrives as one string whose space-separated first part is matched against edition names
 * to pick the highlighted row here, and whose second part is forwarded so the course screen can
 * highlight its own row.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.SelectFatherSubjectAdapter;
import com.cyvator.bluebook.retrofitBean.ExerciseFather;
import com.cyvator.bluebook.utils.AppManager;

import java.io.Serializable;
import java.util.List;

public class SelectFatherSubjectActivity extends BaseActivity{

    private RecyclerView recycle_select_year;
    private SelectFatherSubjectAdapter selectYearAdapter;
    private TextView text_select,text_toolbar_title;
    private FrameLayout fl_back;
    private String setting;
    /**
     * After initView this array is never null: it is either the split setting or two empty
     * strings.
     */
    private String [] settingArrays ;
    List<ExerciseFather> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_year);
        // Registration happens before any course is chosen, so the course screen's finishActivity
        // call for this class can reach this instance.
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
    }

    private void initView() {
        list = (List<ExerciseFather>) getIntent().getSerializableExtra("infoLists");
        setting = getIntent().getStringExtra("setting");

        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_select = (TextView) findViewById(R.id.text_select);
        recycle_select_year = (RecyclerView) findViewById(R.id.recycle_select_year);
        recycle_select_year.setLayoutManager(new LinearLayoutManager(this));
        recycle_select_year.setHasFixedSize(true);

        text_toolbar_title.setText("设置教材版本");
        text_select.setText("请选择当前使用的教材版本");
        selectYearAdapter = new SelectFatherSubjectAdapter(this);
        recycle_select_year.setAdapter(selectYearAdapter);
        selectYearAdapter.setYearsData(list);
        if(setting!=null && setting.length()>0){
            // For example "EdA Course3" splits into ["EdA", "Course3"]; the first part picks the
            // edition row, and as in the course screen the last matching row wins.
            settingArrays = setting.split(" ");
            for(int i=0;i<list.size();i++){
                if(settingArrays[0].equals(list.get(i).getName())){
                    selectYearAdapter.setSelectPostion(i);
                }
            }
        }else {
            // With no setting no row is highlighted, and the course screen receives an empty
            // childrenName.
            settingArrays = new String[]{"",""};
        }
    }

    private void initListener() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectYearAdapter.setOnItemClickListener(new SelectFatherSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                selectYearAdapter.setSelectPostion(position);
                Intent intent = new Intent(SelectFatherSubjectActivity.this,SelectChildrenSubjectActivity.class);
                intent.putExtra("subjectName",list.get(position).getName());
                // The course list travels as a Serializable extra, and the course screen casts it
                // back to a List of ExerciseChildren.
                intent.putExtra("childrenLists", (Serializable) list.get(position).getExerciseChildren());
                if(settingArrays.length<=1){
                    // setting had no course part, so pad the array with an empty one
                    settingArrays = new String[]{settingArrays.length > 0 ? settingArrays[0] : "", ""};
                }
                // For example a setting of "EdA" splits into one element, is padded to ["EdA",
                // ""], and "" is forwarded.
                intent.putExtra("childrenName",settingArrays[1]);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from AppManager so its list no longer holds a closed screen.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
