/*
 * Lets a user edit a class course. On start it requests the teacher list (code 1) and the subject
 * tree (code 2) side by side. Whichever reply arrives second asks for the saved course (code 3),
 * but only when an id was passed in, and setViewData fills the form from it. On submit,
 * getInputValue checks the fields and builds parment. It then sends either a plain modify request
 * (code 4) or hands the newly picked images to BitmapOptions.resizeImageSave with handler, whose
 * message-100 branch uploads them together with parment. The selected teacher, subject ids and the
 * "0"/"1" flag strings are fields that the listeners keep in step with the controls and that
 * submit reads back.
 */
package com.quadevan.teacher.layout.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.adapter.ImageSelectAdapter;
import com.quadevan.teacher.entity.BanJiKeChengEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.SubjectEntity;
import com.quadevan.teacher.entity.TeacherListEntity;
import com.quadevan.teacher.layout.map.LocationActivity;
import com.quadevan.teacher.layout.my.model.EditBanJiKeChengModel;
import com.quadevan.teacher.info.Contents;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 机构班级课程-编辑
 */
public class EditJiGouBanJiKeChengActivity extends BaseActivity implements View.OnClickListener,BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {
	
	private BaseTitleBar title_bar;
	/**
	 * Sends parment and the image files as one multipart request; its results come back through
	 * UploadSuccess and UoloadFail, which both post their UI work through handler.
	 */
	private UploadMultiFile uploadMultiFile;
	private MyRecyclerView recycler;
	/**
	 * Checked state of each teacher row, keyed by adapter position; every bound position needs an
	 * entry, because setItemData unboxes the stored Boolean directly.
	 */
	private HashMap<Integer,Boolean>teacherCheck=new HashMap<>();
	private BaseRecyclerViewAdapter<TeacherListEntity.DataBean.ListMapBean> teacherAdapter;
	private EditBanJiKeChengModel model;
	private RelativeLayout dingwei;
	private TextView huoqu_weizhi;
	private TagAdapter<String> kemuParentAdapter,kemuChildAdapter;
	private TagFlowLayout kemu_parent,kemu_child;
	/**
	 * Maps a parent subject name to its child subjects; names are the keys, so two parents with
	 * the same name share one entry and the later put wins.
	 */
	private HashMap<String,List<SubjectEntity.DataBean.SubjectsBean>>kemuList=new HashMap<>();
	private EditText ed_jianjie,shangke_dizhi,kecheng_name,
			danci_keshi,toal_count,shouke_jinge,lishi_jinge,
			tuangou_jinge,tuangou_renshu;
	private CheckBox shangjia;
	private LinearLayout tuangou_info;
	private RelativeLayout select_per,startTime,endTime;
	private TextView tv_startTime,tv_endTime,renshu;
	private RadioGroup radio_parent1,radio_parent2;
	/**
	 * lon and lat come from the loaded course or from LocationActivity and must both be non-empty
	 * to submit; subjectName holds the name of the last child tag checked, or of the parent after
	 * loading.
	 */
	private String lon,lat,subjectName;
	private List<TeacherListEntity.DataBean.ListMapBean>teacherList=new ArrayList<>();
	/**
	 * Parent subjects; list3 holds their names in the same order, so a parent tag position indexes
	 * both lists.
	 */
	private List<SubjectEntity.DataBean.SubjectsBean>list1=new ArrayList<>();
	/**
	 * Children of the currently selected parent; list4 holds their names in the same order for the
	 * child tags.
	 */
	private List<SubjectEntity.DataBean.SubjectsBean>list2=new ArrayList<>();
	private List<String>list3=new ArrayList<>();
	private List<String>list4=new ArrayList<>();
	/**
	 * Ids of the checked child tags, sent comma-joined as sonSubjectIds; submit refuses to go on
	 * while this is empty.
	 */
	private List<String>sonSubjectIds=new ArrayList<>();
	private ImageSelectAdapter selectAdapter;
	private MyRecyclerView imag_recycler;
	/**
	 * Flags are sent as the strings "0" or "1"; the defaults match the control states set in
	 * initView (checkbox checked, radio_child1, radio_child3).
	 */
	private  String isSee="1";
	private  String isGroup="0";
	private String isAudition="0";
	private Handler handler;
	/**
	 * Server-relative paths of images that were already saved and have since been removed in the
	 * adapter; they are sent joined as thankDelete.
	 */
	private List<String>deleteImag=new ArrayList<>();
	private String id;
	private String schoolTeacherId;
	private String subjectId;
	/**
	 * Built fresh by each getInputValue and read later by the handler upload, so an upload message
	 * must follow a submit that built it.
	 */
	private HashMap<String,String>parment;
	private NestedScrollView nest_parent;
	private RelativeLayout disconnection_parent;
	private TextView disconnection_refresh;
	/**
	 * Both flags must be true before the saved course is requested, so the detail is only filled
	 * once teachers and subjects are on screen.
	 */
	private boolean isKeMuList,isTeacherList;
	/**
	 * Stays true until some response reports success; while true the refresh button reloads the
	 * lists, afterwards it resubmits the form.
	 */
	private boolean isLoad=true;

	@Override
	public int findViewByLayout() {
		return R.layout.activity_edit_ji_gou_ban_ji_ke_cheng;
	}

	@Override
	public void initView() {
		super.initView();
		// When there is no "id" extra, id stays null, no saved course is loaded and submit always
		// goes through image upload.
		id=getIntent().getStringExtra("id");
		title_bar = findViewById(R.id.title_bar);
		title_bar.setLeftImageResource(R.drawable.with_back);
		title_bar.setTitle("编辑课程");
		title_bar.setRightTxt("提交");
		setSwipeBackEnable(false);
		nest_parent = findViewById(R.id.nest_parent);
		disconnection_parent = findViewById(R.id.disconnection_parent);
		disconnection_refresh = findViewById(R.id.disconnection_refresh);
		imag_recycler=findViewById(R.id.imag_recycler);
		selectAdapter=new ImageSelectAdapter(this,6);
		imag_recycler.setAdapter(selectAdapter);
		title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
		title_bar.setRightLayoutVisibility2(View.VISIBLE);
		title_bar.setTitleColor(Color.parseColor("#ffffff"));
		title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
		setStateColor(true);
		setImmerseLayout(title_bar.layout_title);
		model=new EditBanJiKeChengModel(this);
		uploadMultiFile=new UploadMultiFile(this);
		recycler=findViewById(R.id.recycler);
		teacherAdapter=new BaseRecyclerViewAdapter<TeacherListEntity.DataBean.ListMapBean>(this,R.layout.banjikecheng_recycler_item,teacherList);
		recycler.setAdapter(teacherAdapter);
		setRecyclerView();
		huoqu_weizhi=findViewById(R.id.huoqu_weizhi);
		kemu_parent=findViewById(R.id.kemu_parent);
		// Only one parent tag can be selected; no limit is set on kemu_child here, so several
		// child subjects can be checked.
		kemu_parent.setMaxSelectCount(1);
		kemu_child=findViewById(R.id.kemu_child);
		dingwei=findViewById(R.id.dingwei);
		initKeMuAdapter();
		toal_count=findViewById(R.id.toal_count);
		ed_jianjie=findViewById(R.id.ed_jianjie);
		shangjia=findViewById(R.id.shangjia);
		// Called before addListener attaches the checkbox listener, so isSee keeps its default
		// here.
		shangjia.setChecked(true);
		tuangou_jinge=findViewById(R.id.tuangou_jinge);
		tuangou_renshu=findViewById(R.id.tuangou_renshu);
		tuangou_info=findViewById(R.id.tuangou_info);
		shouke_jinge=findViewById(R.id.shouke_jinge);
		shangke_dizhi=findViewById(R.id.shangke_dizhi);
		danci_keshi=findViewById(R.id.danci_keshi);
		kecheng_name=findViewById(R.id.kecheng_name);
		lishi_jinge=findViewById(R.id.lishi_jinge);
		select_per=findViewById(R.id.select_per);
		tv_startTime=findViewById(R.id.tv_startTime);
		renshu=findViewById(R.id.renshu);
		tv_endTime=findViewById(R.id.tv_endTime);
		startTime=findViewById(R.id.startTime);
		endTime=findViewById(R.id.endTime);
		radio_parent1=findViewById(R.id.radio_parent1);
		radio_parent2=findViewById(R.id.radio_parent2);
		// These initial checks also run before the radio listeners exist, so isAudition and
		// isGroup keep their field defaults.
		radio_parent1.check(R.id.radio_child1);
		radio_parent2.check(R.id.radio_child3);
		// Created in initView on the activity's thread; the upload callbacks post to it so their
		// view changes run on that thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 100 carries a List<String> of local image paths in obj; each becomes a
				// File, and all are posted with the token header under the field
				// drumbeatingImgFile, alongside parment.
				if (msg.what==100){
					String token= (String) SharedUtils.getParam("token","");
					HashMap<String ,String>fileHeader=new HashMap<>();
					fileHeader.put("token",token);
					List<String>paths=(List<String>) msg.obj;
					List<File> list=new ArrayList<>();
					for (String url:paths){
						File file=new File(url);
						list.add(file);
					}
					uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "courseApi/auth/changeSquadSourse.app",parment,fileHeader,list,"drumbeatingImgFile");
				}
			}
		};
	}

	private void setRecyclerView() {
		teacherAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<TeacherListEntity.DataBean.ListMapBean>() {
			@Override
			public void setItemData(final BaseViewHolder holder, final TeacherListEntity.DataBean.ListMapBean bean) {
				// The xuanzhong marker shows only for the row whose teacherCheck entry is true.
				ImageView imageView=holder.getView(R.id.xuanzhong);
				if (teacherCheck.get(holder.getLayoutPosition())){

					imageView.setVisibility(View.VISIBLE);
				}else {
					imageView.setVisibility(View.GONE);
				}
				RectFImageView userIcon=holder.getView(R.id.user_icon);
				ImageLoadUtils.showImageView(EditJiGouBanJiKeChengActivity.this,R.drawable.ic_stub,Contents.PUBLIC_URL + bean.getHeadImg(),userIcon);
				holder.setText(R.id.user_name,bean.getTeacherName());
				holder.setItemOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						schoolTeacherId=bean.getId();
					}
				});
				// A tap rewrites every entry so exactly one row is checked, stores that teacher's
				// id and redraws all rows; with 3 rows, tapping row 1 gives {0:false, 1:true,
				// 2:false}.
				holder.setItemOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for (int i = 0; i < teacherAdapter.getItemCount(); i++) {
							if (i==holder.getLayoutPosition()){
								teacherCheck.put(i,true);
							}else {
								teacherCheck.put(i,false);
							}

						}
						schoolTeacherId=bean.getId();
						teacherAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
	/**
	 * Both adapters wrap list3 and list4 directly, so code elsewhere mutates those lists and then
	 * calls notifyDataChanged to redraw the tags.
	 */
	private void initKeMuAdapter() {
		kemuParentAdapter=new TagAdapter<String>(list3) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView tv= (TextView) getLayoutInflater()
						.inflate(R.layout.flalayout_kemu_tag,
								null);
				tv.setText(t);
				return tv;
			}
		};
		kemu_parent.setAdapter(kemuParentAdapter);

		kemuChildAdapter=new TagAdapter<String>(list4) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView tv= (TextView) getLayoutInflater()
						.inflate(R.layout.flalayout_tag,
								null);
				tv.setText(t);
				return tv;
			}
		};
		kemu_child.setAdapter(kemuChildAdapter);
	}

	@Override
	public void initData() {
		super.initData();
		// The numbers are the where codes that come back in backData and select its branch; the
		// loading view stays up until the replies arrive.
		model.getTeacherList(1);
		model.getKeMuList(2,"school");
		startLoading(false,false);
	}

	@Override
	public void addListener() {
		super.addListener();
		disconnection_parent.setOnClickListener(this);
		disconnection_refresh.setOnClickListener(this);
		title_bar.setLeftLayoutClickListener(this);
		title_bar.setRightLayoutClickListener2(this);
		model.setBackDataLisener(this);
		uploadMultiFile.setOnResultLisener(this);
		dingwei.setOnClickListener(this);
		selectAdapter.setItemEventLisener(new ImageSelectAdapter.ItemEventLisener() {
			@Override
			public void delete(int position, String url) {
				if (url.indexOf("http://")>=0){
					String url1=url.substring(url.indexOf("uploadFile"),url.length());
					deleteImag.add(url1);
				}
			}
		});
		kemu_parent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Choosing a parent stores its id, rebuilds the child tags from kemuList by its
				// name and clears subjectName and the checked child ids, because old child
				// positions no longer refer to the same subjects.
				kemuParentAdapter.setSelectedList(position);
				subjectId=list1.get(position).getId();
				list2.clear();
				list2.addAll(kemuList.get(list3.get(position)));
				list4.clear();
				for (int i=0;i<list2.size();i++){
					list4.add(list2.get(i).getSubjectName());
				}
				kemuChildAdapter.notifyDataChanged();
				subjectName=null;
				sonSubjectIds.clear();
				return false;
			}
		});
		kemu_child.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Reads the tag's checked state: when checked, the child id is added and its name
				// becomes subjectName; when unchecked, the id is removed.
				TagView tagView= (TagView) view;
				if (tagView.isChecked()){
					subjectName=list2.get(position).getSubjectName();
					sonSubjectIds.add(list2.get(position).getId());
				}else {
					sonSubjectIds.remove(list2.get(position).getId());
				}
				return false;
			}
		});
		select_per.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		shangjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					isSee="1";
				}else {
					isSee="0";
				}
			}
		});
		radio_parent1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.radio_child1:
						isAudition="0";
						break;
					case R.id.radio_child2:
						isAudition="1";
						break;
				}
			}
		});
		radio_parent2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Choosing the group option also shows the group price and count fields; these are
			// only checked and sent when isGroup is "1".
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.radio_child3:
						isGroup="0";
						tuangou_info.setVisibility(View.GONE);
						break;
					case R.id.radio_child4:
						isGroup="1";
						tuangou_info.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.startTime:
				SelectStartTime();
				break;
			case R.id.endTime:
				SelectEndTime();
				break;
			case R.id.select_per:
				initOptionJiaoLing();
				break;
			case R.id.dingwei:
				Bundle bundle=new Bundle();
				bundle.putString("lat",lat);
				bundle.putString("lon",lon);
				// Request code 180; onActivityResult accepts the result only when both the request
				// code and the result code are 180.
				mystartActivityForResult(LocationActivity.class, bundle, 180);
				break;
			case R.id.disconnection_refresh:
				// After a failure the same button either reloads both lists (nothing loaded yet)
				// or repeats the submit (isLoad already false).
				if (isLoad){
					model.getTeacherList(1);
					model.getKeMuList(2,"school");
					startLoading(false,false);
				}else {
					getInputValue();
				}
				break;
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.btn_title_right2:

				getInputValue();
				break;
		}
	}
	//选择课程人数规模
	private void initOptionJiaoLing() {
		// Preselects the option matching the current text; empty or unknown text selects index 0.
		// The chosen option's text is written to renshu and later sent as size.
		String str=renshu.getText().toString().trim();
		int form=0;
		if (!TextUtils.isEmpty(str)){
			if (str.equals("10人以下")){
				form=0;
			}else if (str.equals("10-30人")){
				form=1;
			}else if (str.equals("30-50人")){
				form=2;
			}else if (str.equals("50人以上")){
				form=3;
			}
		}
		final List<String> list=new ArrayList<>();
		list.add("10人以下");
		list.add("10-30人");
		list.add("30-50人");
		list.add("50人以上");
		OptionsPickerView pickerView=new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				String tx=list.get(options1);
				renshu.setText(tx);
			}
		}).setSelectOptions(form).setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setContentTextSize(18).build();
		pickerView.setPicker(list);
		pickerView.show();
	}

	//开始上课时间
	private void SelectStartTime() {
		// A non-empty text is split on "-" into year, month and day; the month is reduced by one
		// because Calendar months start at 0.
		String str=tv_startTime.getText().toString().trim();
		//获取系统时间
		Calendar calendar=Calendar.getInstance();
		if (!TextUtils.isEmpty(str)){
			String[] times=str.split("-");
			calendar.set(Calendar.YEAR,Integer.parseInt(times[0]));
			calendar.set(Calendar.MONTH,Integer.parseInt(times[1])-1);
			calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(times[2]));
		}

		Calendar now = Calendar.getInstance();
		/*
		 *@params 起始时间
		 */
		Calendar calendar1=Calendar.getInstance();
		// Only the date fields are set, so the lower bound is today at the current time of day;
		// the upper bound is the same moment 20 years ahead.
		calendar1.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
		/**
		 * @params 结束时间
		 */
		Calendar calendar2=Calendar.getInstance();
		calendar2.add(Calendar.YEAR,20);
		TimePickerView timePickerView=new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				tv_startTime.setText(getTime(date));
			}
		})
				.setDate(calendar)
				.setRangDate(calendar1,calendar2)
				.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
					@Override
					public void onTimeSelectChanged(Date date) {

					}
				}).setType(new boolean[]{true, true, true, false, false, false}).isDialog(true)
				.build();
		Dialog mDialog = timePickerView.getDialog();
		if (mDialog != null) {
			// In dialog mode the picker container is stretched to full width and pinned to the
			// bottom, and the window gets a slide animation.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);
			params.leftMargin = 0;
			params.rightMargin = 0;
			timePickerView.getDialogContainerLayout().setLayoutParams(params);
			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
			}
		}

		mDialog.show();
	}
	//上课截至时间
	private void SelectEndTime() {
		// Same picker as SelectStartTime but writes tv_endTime; the picker does not relate the two
		// dates, only submit checks their order.
		String str=tv_endTime.getText().toString().trim();
		//获取系统时间
		Calendar calendar=Calendar.getInstance();
		if (!TextUtils.isEmpty(str)){
			String[] times=str.split("-");
			calendar.set(Calendar.YEAR,Integer.parseInt(times[0]));
			calendar.set(Calendar.MONTH,Integer.parseInt(times[1])-1);
			calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(times[2]));
		}

		Calendar now = Calendar.getInstance();
		/*
		 *@params 起始时间
		 */
		Calendar calendar1=Calendar.getInstance();
		calendar1.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
		/**
		 * @params 结束时间
		 */
		Calendar calendar2=Calendar.getInstance();
		calendar2.add(Calendar.YEAR,20);
		TimePickerView timePickerView=new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				tv_endTime.setText(getTime(date));
			}
		})
				.setDate(calendar)
				.setRangDate(calendar1,calendar2)
				.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
					@Override
					public void onTimeSelectChanged(Date date) {

					}
				}).setType(new boolean[]{true, true, true, false, false, false}).isDialog(true)
				.build();
		Dialog mDialog = timePickerView.getDialog();
		if (mDialog != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);
			params.leftMargin = 0;
			params.rightMargin = 0;
			timePickerView.getDialogContainerLayout().setLayoutParams(params);
			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
			}
		}

		mDialog.show();
	}
	private String getTime(Date date) {//可根据需要自行截取数据显示
		// This pattern matches both the "-" split in the date pickers and the one passed to
		// StringUtils.getFormateData on submit.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);

	}
	@Override
	public void backData(String data, int where) {
		// Any reply swaps the error view back to the form before the where code picks the branch:
		// 1 teachers, 2 subjects, 3 saved course, 4 modify result.
		disconnection_parent.setVisibility(View.GONE);
		nest_parent.setVisibility(View.VISIBLE);
		switch (where){
			case 1:
				stopLoading();
				// Set even when the result state is not "1", so a failed list still lets the
				// detail request go out once the other list answers.
				isTeacherList=true;
				TeacherListEntity entity= GsonUtil.fromJson(data,TeacherListEntity.class);
				if (entity.getResultState().equals("1")){
					isLoad=false;
					if (entity.getData().getListMap()!=null&&entity.getData().getListMap().size()>0){
						for (int i=0;i<entity.getData().getListMap().size();i++){
							// Creates keys 0 to n-1 for the incoming rows, all unchecked, before
							// they are appended to teacherList.
							teacherCheck.put(i,false);
						}
						teacherList.addAll(entity.getData().getListMap());
						teacherAdapter.notifyDataSetChanged();
					}
				}else {
					ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
				}
				// Whichever of replies 1 and 2 arrives second issues request 3, but only with an
				// id and at least one subject; otherwise loading just stops.
				if (isTeacherList&&isKeMuList){
					if (id!=null&&list1.size()>0){
						model.RequestNetWork(3,id);
					}else {
						stopLoading();
					}
				}
				break;
			case 2:
				stopLoading();
				isKeMuList=true;
				SubjectEntity entity3=GsonUtil.fromJson(data,SubjectEntity.class);
				if (entity3.getResultState().equals("1")){
					isLoad=false;
					if (entity3.getData().getSubjects()!=null&&entity3.getData().getSubjects().size()>0){
						list1.clear();
						list1.addAll(entity3.getData().getSubjects());
						for (int i=0;i<list1.size();i++){
							list3.add(list1.get(i).getSubjectName());
							kemuList.put(list1.get(i).getSubjectName(),list1.get(i).getChildrens());
						}
						// The first parent is preselected, its children are shown and its id
						// becomes subjectId until the user or setViewData changes it.
						subjectId=list1.get(0).getId();
						kemuParentAdapter.setSelectedList(0);
						kemuParentAdapter.notifyDataChanged();
						list2.addAll(kemuList.get(list3.get(0)));
						for (int i=0;i<list2.size();i++){
							list4.add(list2.get(i).getSubjectName());
						}
						kemuChildAdapter.notifyDataChanged();
					}
				}else {
					ToastUtils.showToast(entity3.getMsg(),Toast.LENGTH_LONG);
				}
				if (isTeacherList&&isKeMuList){
					if (id!=null&&list1.size()>0){
						model.RequestNetWork(3,id);
					}else {
						stopLoading();
					}
				}
				break;
			case 3:
				Log.v("map","课程="+data);
				stopLoading();
				BanJiKeChengEntity entity1=GsonUtil.fromJson(data,BanJiKeChengEntity.class);
				if (entity1.getResultState().equals("1")){
					isLoad=false;
					if (entity1.getData().getCourseMap()!=null){
						setViewData(entity1.getData().getCourseMap());
					}
				}else {
					ToastUtils.showToast(entity1.getMsg(),Toast.LENGTH_LONG);
				}
				break;
			case 4:
				Log.v("map","返回数据="+data);
				stopLoading();
				PublicEntity entity2=GsonUtil.fromJson(data,PublicEntity.class);
				if (entity2.getResultState().equals("1")){
					// On success the returned data is stored in id and the screen closes.
					id=entity2.getData();
					ToastUtils.showToast("修改成功",Toast.LENGTH_LONG);
					finish();
				}else {
					ToastUtils.showToast(entity2.getMsg(),Toast.LENGTH_LONG);
				}
				break;
		}

	}

	/**
	 * Restores the form from the saved course. It checks the first teacher row whose id matches,
	 * and picks the parent whose id equals the course's subjectId; if several match, the last one
	 * wins, and index 0 is used when none does. It then shows that parent's children and checks
	 * those named in sonSubjectIds.
	 */
	private void setViewData(BanJiKeChengEntity.DataBean.CourseMapBean bean) {
		lon=bean.getLon();
		lat=bean.getLat();
		if (!TextUtils.isEmpty(lat)){
			huoqu_weizhi.setText("已获取");
		}
		schoolTeacherId=bean.getSchoolTeacherId();
		for (int i=0;i<teacherList.size();i++){
			if (bean.getSchoolTeacherId().equals(teacherList.get(i).getId())){
				teacherCheck.put(i,true);
				break;
			}
		}
		teacherAdapter.notifyDataSetChanged();
		// This local subjectId shadows the field, so the field is written through this.subjectId;
		// the same holds for sonSubjectIds below.
		String subjectId=bean.getSubjectId();
		int p=0;
		for (int i=0;i<list1.size();i++){
			if (subjectId.equals(list1.get(i).getId())){
				p=i;
				subjectName=list1.get(i).getSubjectName();
				this.subjectId=list1.get(i).getId();
			}
		}
		list2.clear();
		list2.addAll(kemuList.get(list1.get(p).getSubjectName()));
		list4.clear();
		String s[];
		String sonSubjectIds=bean.getSonSubjectIds();
		// A value such as "3,7" becomes ["3","7"]; a single id with no comma becomes a one-element
		// array.
		if (sonSubjectIds.indexOf(",")>=0){
			s=sonSubjectIds.split(",");
		}else {
			s=new String[]{sonSubjectIds};
		}
		Set<Integer>lis=new HashSet<>();
		for (int i=0;i<list2.size();i++){
			for (String s1:s){
				// Each saved id is copied into the field once, even when it matches no shown
				// child, so submit sends it back unchanged.
				if (!this.sonSubjectIds.contains(s1)){
					this.sonSubjectIds.add(s1);
				}
				// Positions of children whose id appears in the saved list; with children ids
				// [5,7,9] and saved "5,9", lis is {0,2}.
				if (s1.equals(list2.get(i).getId())){
					lis.add(i);
				}
			}
			list4.add(list2.get(i).getSubjectName());
		}
		kemuParentAdapter.setSelectedList(new int[]{p});
		kemuParentAdapter.notifyDataChanged();
		kemuChildAdapter.setSelectedList(lis);
		kemuChildAdapter.notifyDataChanged();
		kecheng_name.setText(bean.getCouName());
		renshu.setText(bean.getSize());
		danci_keshi.setText(bean.getCourseTime());
		toal_count.setText(bean.getCourseNum());
		lishi_jinge.setText(bean.getHistoryPrice());
		shouke_jinge.setText(bean.getPrice());
		// A value made of a date, a space and a time keeps only the part before the space, so the
		// text matches the yyyy-MM-dd form the pickers and submit parse.
		if (bean.getStartTime().indexOf(" ")>=0){
			tv_startTime.setText(bean.getStartTime().substring(0,bean.getStartTime().indexOf(" ")));
		}else {
			tv_startTime.setText(bean.getStartTime());
		}
		if (bean.getEndTime().indexOf(" ")>=0){
			tv_endTime.setText(bean.getEndTime().substring(0,bean.getEndTime().indexOf(" ")));
		}else {
			tv_endTime.setText(bean.getEndTime());
		}
		shangke_dizhi.setText(bean.getAddress());
		ed_jianjie.setText(bean.getIntro());
		// Flags are taken from the bean first; changing the controls also fires their listeners,
		// which write the same value again.
		isSee=bean.getIsSee();
		if (bean.getIsSee().equals("1")){
			shangjia.setChecked(true);
		}else {
			shangjia.setChecked(false);
		}
		isGroup=bean.getIsGroup();
		if (bean.getIsGroup().equals("1")){
			radio_parent2.check(R.id.radio_child4);
			tuangou_jinge.setText(bean.getGroupPrice());
			tuangou_renshu.setText(bean.getGroupNum());
			tuangou_info.setVisibility(View.VISIBLE);
		}else {
			radio_parent2.check(R.id.radio_child3);
			tuangou_info.setVisibility(View.GONE);
		}
		isAudition=bean.getIsAudition();
		if (bean.getIsAudition().equals("1")){
			radio_parent1.check(R.id.radio_child2);
		}else {
			radio_parent1.check(R.id.radio_child1);
		}
		String[] forms;
		String drumbeatingImg=bean.getDrumbeatingImg();
		// A comma list of relative paths; each gets Contents.PUBLIC_URL prefixed, the same kind of
		// full URL the delete listener cuts back at "uploadFile".
		if (drumbeatingImg!=null){
			List<String>strings=new ArrayList<>();
			if (drumbeatingImg.indexOf(",")>=0) {
				forms = drumbeatingImg.split(",");
			} else {
				forms = new String[]{drumbeatingImg};
			}
			for (String url:forms){
				strings.add(Contents.PUBLIC_URL + url);
			}
			selectAdapter.setData(strings);
		}
	}

	private void getInputValue() {
		// Checks run in a fixed order; the first that fails shows a toast and returns, so nothing
		// is sent and no loading view appears.
		String name=kecheng_name.getText().toString().trim();
		String renshu1=renshu.getText().toString().trim();
		String danci=danci_keshi.getText().toString().trim();
		String total=toal_count.getText().toString().trim();
		String lishi=lishi_jinge.getText().toString().trim();
		String now=shouke_jinge.getText().toString().trim();
		String startTime=tv_startTime.getText().toString().trim();
		String endTime=tv_endTime.getText().toString().trim();
		String address=shangke_dizhi.getText().toString().trim();
		String jianjie=ed_jianjie.getText().toString().trim();
		String tuangou_jinge1=tuangou_jinge.getText().toString().trim();
		String tuangou_renshu1=tuangou_renshu.getText().toString().trim();
		if (TextUtils.isEmpty(schoolTeacherId)){
			ToastUtils.showToast("必须选择一个教师",Toast.LENGTH_LONG);
			return;
		}
		if (sonSubjectIds.size()<=0){
			ToastUtils.showToast("必须选择一个科目",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(name)){
			ToastUtils.showToast("课程名字不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(renshu1)){
			ToastUtils.showToast("课程规模不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(danci)){
			ToastUtils.showToast("单次课时不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(total)){
			ToastUtils.showToast("总课时不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(now)){
			ToastUtils.showToast("授课金额不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(startTime)){
			ToastUtils.showToast("开始上课时间不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(endTime)){
			ToastUtils.showToast("上课截止时间不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(address)){
			ToastUtils.showToast("上课地址不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(jianjie)){
			ToastUtils.showToast("简介不能为空",Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(lon)||TextUtils.isEmpty(lat)){
			ToastUtils.showToast("未获取定位信息",Toast.LENGTH_LONG);
			return;
		}
		try {
			// The price must parse as a number and be at least 60: "59.5" is refused, "60" passes,
			// and "abc" reaches the catch.
			if (Double.parseDouble(now)<60){
				ToastUtils.showToast("授课金额不能小于60",Toast.LENGTH_LONG);
				return;
			}
		} catch (NumberFormatException e) {
			ToastUtils.showToast("请输入数值",Toast.LENGTH_LONG);
			return;
		}
		// A new course needs at least one picked image; an existing one needs more than one entry
		// in the adapter's data.
		if (TextUtils.isEmpty(id)){
			if (selectAdapter.getSelectList().size()<=0){
				ToastUtils.showToast("至少上传一张宣传图片",Toast.LENGTH_LONG);
				return;
			}
		}else {
			if (selectAdapter.getData().size()<=1){
				ToastUtils.showToast("至少上传一张宣传图片",Toast.LENGTH_LONG);
				return;
			}
		}
		if (isGroup.equals("1")){
			if (TextUtils.isEmpty(tuangou_jinge1)){
				ToastUtils.showToast("团购价格不能为空",Toast.LENGTH_LONG);
				return;
			}
			if (TextUtils.isEmpty(tuangou_renshu1)){
				ToastUtils.showToast("团购人数不能为空",Toast.LENGTH_LONG);
				return;
			}
			try {
				// The group price must be above 0 and the group count at least 2: "1" is refused,
				// "2" passes.
				if (Float.parseFloat(tuangou_jinge1)<=0){
					ToastUtils.showToast("团购价格不能小于0",Toast.LENGTH_LONG);
					return;
				}
				if (Float.parseFloat(tuangou_renshu1)<2){
					ToastUtils.showToast("团购人数不能小于1",Toast.LENGTH_LONG);
					return;
				}
			} catch (NumberFormatException e) {
				ToastUtils.showToast("请输入数值",Toast.LENGTH_LONG);
				return;
			}
		}
		double startDouble=StringUtils.getFormateData("yyyy-MM-dd",startTime);
		double endDouble=StringUtils.getFormateData("yyyy-MM-dd",endTime);
		// Only a start after the end is refused, so equal start and end dates pass.
		if (startDouble>endDouble){
			ToastUtils.showToast("结束时间不能小于开始时间",Toast.LENGTH_SHORT);
			return;
		}
		// Rebuilt on every submit, so a retry sends the current field values.
		parment=new HashMap<>();
		parment.put("startTime",startTime);
		parment.put("endTime",endTime);
		parment.put("couName",name);
		parment.put("price",now);
		parment.put("type","squad");
		parment.put("schoolTeacherId",schoolTeacherId);
		parment.put("address",address);
		parment.put("teachType","goSchool");
		parment.put("courseTime",danci);
		parment.put("subjectName",subjectName);
		parment.put("courseNum",total);
		parment.put("isGroup",isGroup);
		parment.put("subjectId",subjectId);
		parment.put("isAudition",isAudition);
		parment.put("intro",jianjie);
		parment.put("isSee",isSee);
		parment.put("lon",lon);
		parment.put("lat",lat);
		if (lishi!=null){
			parment.put("historyPrice",lishi);
		}
		// Joins the ids with commas and cuts the trailing one: ["3","7"] gives "3,7," and then
		// "3,7". The earlier size check guarantees there is at least one comma to find.
		StringBuffer sonIds=new StringBuffer();
		for (String s1:sonSubjectIds){
			sonIds.append(s1+",");
		}
		String ids=sonIds.toString();
		ids=ids.substring(0,ids.lastIndexOf(","));
		parment.put("sonSubjectIds",ids);
		parment.put("size",renshu1);
		if (isGroup.equals("1")){
			parment.put("groupPrice",tuangou_jinge1);
			parment.put("groupNum",tuangou_renshu1);
		}
		String token= (String) SharedUtils.getParam("token","");
		HashMap<String ,String>fileHeader=new HashMap<>();
		fileHeader.put("token",token);
		// An existing course adds its id and any removed image paths. Newly picked images go
		// through resizing and the handler upload; with none, it sends the plain modify request 4.
		// A new course always takes the upload path.
		if (id!=null){
			parment.put("id",id);
			if (deleteImag.size()>0){
				StringBuffer strings=new StringBuffer();
				for (String s1:deleteImag){
					strings.append(s1+",");
				}
				String s1=strings.toString();
				s1=s1.substring(0,s1.lastIndexOf(","));
				parment.put("thankDelete",s1);
			}
			if (selectAdapter.getSelectList().size()>0){
				BitmapOptions.resizeImageSave(handler,selectAdapter.getSelectList(),2);
			}else {
				model.ModifyBanJiKeCheng(4,parment);
			}
		}else {
			BitmapOptions.resizeImageSave(handler,selectAdapter.getSelectList(),2);
		}
		startLoading(false,true);
	}
	@Override
	public void backFail(IOException e, int where) {
		stopLoading();
		disconnection_parent.setVisibility(View.VISIBLE);
		nest_parent.setVisibility(View.GONE);
		if (isLoad){
			disconnection_refresh.setText("刷新");
		}else {
			disconnection_refresh.setText("重试");
		}
	}

	@Override
	public void UploadSuccess(final String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				disconnection_parent.setVisibility(View.GONE);
				nest_parent.setVisibility(View.VISIBLE);
				stopLoading();
				PublicEntity entity= GsonUtil.fromJson(result,PublicEntity.class);
				if (entity.getResultState().equals("1")){
					id=entity.getData();
					ToastUtils.showToast("保存成功",Toast.LENGTH_LONG);
					finish();
				}else {
					ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	public void UoloadFail(IOException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopLoading();
				ToastUtils.showToast("网络异常",Toast.LENGTH_LONG);
				disconnection_parent.setVisibility(View.VISIBLE);
				nest_parent.setVisibility(View.GONE);
				if (isLoad){
					disconnection_refresh.setText("刷新");
				}else {
					disconnection_refresh.setText("重试");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data==null){
			return;
		}
		// The longitude arrives under the key "lng", and the returned address replaces whatever is
		// in the address field.
		if (requestCode==180&&resultCode==180){
			lat=data.getStringExtra("lat");
			lon=data.getStringExtra("lng");
			shangke_dizhi.setText(data.getStringExtra("address"));
			huoqu_weizhi.setText("已获取");
		}
	}

	/**
	 * 点击空白区域隐藏键盘.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
		// and then the event is dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * Compares the event's getX and getY with the field's window position and size; for a field at
	 * left 100 and width 200, x=150 keeps the keyboard and x=350 hides it. Points exactly on an
	 * edge count as outside, and a null or non-EditText focus returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			//判断结果是否是位于EditText点击事件View的内部
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}
}
