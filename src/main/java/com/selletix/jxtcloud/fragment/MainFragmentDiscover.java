/*
 * Hosts the discover screen: a title bar, a popup menu opened from the right title button, and
 * three tabs that swap child pages in one container. onCreate inflates the layout and builds the
 * menu. onCreateView then recovers any pages already registered under their tags and opens the
 * CLASS_CIRCLE tab. Each tab click goes through selectFragment, which hides every existing page,
 * adds or shows the chosen one and restyles the tab buttons. current_type is shared between tab
 * selection and the menu's publish item, which passes it on. onCreate must run before
 * onCreateView, because onCreateView reads contentView and nav_right_ll set there.
 */
package com.selletix.jxtcloud.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.PulishDiscoverActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;

/**
 * 发现
 */
public class MainFragmentDiscover extends Fragment implements View.OnClickListener {

    /**
     * Taken from the activity in onCreateView, so the three pages are added to, and found by tag
     * in, the activity's fragment manager rather than this fragment's child manager.
     */
    private FragmentManager fm;
    /**
     * Each page reference stays null until its tab is first selected or the page is found by tag;
     * after that it is kept and swapped by hide and show.
     */
    private DiscoverFragment discoverFragment;
    private DiscoverFragment_world discoverFragment_world;
    private NoticeFragment noticeFragment;
    //导航按钮
    private TextView    class_circle;
    private TextView    class_world;
    private TextView    hero_world;
    //顶部title控件
    private TextView    nav_center_tv;
    private LinearLayout nav_left_ll;
    private LinearLayout nav_right_ll;

    /**
     * Inflated once in setContentView and returned by onCreateView; later calls reuse the same
     * view.
     */
    private View contentView;

    private PopupWindow popupWindow;
    /**
     * Holds one of CLASS_CIRCLE, CLASS_WORLD or NOTICE_BOARD. It is set before each selectFragment
     * call and read when the publish menu item is clicked.
     */
    private String current_type;

    /**
     * Text colours for the selected and unselected tab, loaded once in initView.
     */
    private int clickColor;
    private int defalutColor;
    public static MainFragmentDiscover newInstance(){
        MainFragmentDiscover fragment = new MainFragmentDiscover();
        return fragment;
    }

    private void initView(){
        // Must come first: it inflates contentView, which the lookups below read.
        setContentView(R.layout.main_fragment_discover);
        class_world = (TextView)contentView.findViewById(R.id.class_world);
        class_circle = (TextView)contentView.findViewById(R.id.class_circle);
        hero_world = (TextView)contentView.findViewById(R.id.hero_world);

        class_circle.setOnClickListener(this);
        class_world.setOnClickListener(this);
        hero_world.setOnClickListener(this);
        clickColor = getResources().getColor(R.color.main_color);
        defalutColor = getResources().getColor(R.color.color_888888);
    }
    private void initMenu(){
        View view = View.inflate(getActivity(), R.layout.popup_discover, null);
        // The popup sizes itself to its content and is rebuilt on each onCreate.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Any background drawable, even one wrapping a null bitmap, lets outside touches dismiss
        // the popup on older Android releases; without one, setOutsideTouchable has no effect
        // there.
        Drawable drawable=new BitmapDrawable(getActivity().getResources(), (Bitmap) null);
        popupWindow.setBackgroundDrawable(drawable);
        TextView publish = (TextView) view.findViewById(R.id.tv_publish);
        TextView MyPublish = (TextView) view.findViewById(R.id.tv_my_publish);
        TextView getComment = (TextView) view.findViewById(R.id.tv_get_comment);

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before launching so it is not left showing over this
                // screen when the user returns.
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                Intent intent = new Intent();
                // Passes the tab that was current when the menu was used.
                intent.putExtra("current_type",current_type);
                intent.setClass(getActivity(),PulishDiscoverActivity.class);
                getActivity().startActivity(intent);

            }
        });

        MyPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("pageId","MyPublishAction_index");
                intent.putExtra("url", URLConfig.getMyPublih());
                intent.putExtra("title","我的发布");
                // The session id is read from Session at click time; the cast requires it to have
                // been stored as a String.
                intent.putExtra("jsessionid", (String) Session.get("jsessionid"));
                intent.setClass(getActivity(), MultiActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_in,R.anim.push_out);
            }
        });

        getComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                Intent intent = new Intent();
                // Reuses the same pageId as the my-publish item; only the url and title differ.
                intent.putExtra("pageId","MyPublishAction_index");
                intent.putExtra("url", URLConfig.getMyComment());
                intent.putExtra("title","收到的评论");
                intent.putExtra("jsessionid", (String) Session.get("jsessionid"));
                intent.setClass(getActivity(), MultiActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_in,R.anim.push_out);

            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initMenu and before the click listener below, because it fills
        // nav_right_ll through setContentView.
        initView();
        initMenu();
        nav_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shifts the popup left by four fifths of the button width and 12 pixels down. For
                // example, a 100 px wide button gives an x offset of -80.
                popupWindow.showAsDropDown(nav_right_ll, - nav_right_ll.getWidth()*4/5, 12);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // 重建后由 FragmentManager 恢复的子页面，按 tag 找回，不再重复添加
        discoverFragment = (DiscoverFragment) fm.findFragmentByTag("CLASS_CIRCLE");
        discoverFragment_world = (DiscoverFragment_world) fm.findFragmentByTag("CLASS_WORLD");
        noticeFragment = (NoticeFragment) fm.findFragmentByTag("NOTICE_BOARD");
        // The view always opens on CLASS_CIRCLE, whatever tab was chosen before it was destroyed.
        current_type = "CLASS_CIRCLE";
        nav_right_ll.setVisibility(View.VISIBLE);
        selectFragment(current_type);
        return contentView;
    }
    private void selectFragment(String current_type){

        // Every existing page is hidden first, then the chosen one is added or shown, all in one
        // transaction, so only one page is visible in the container afterwards.
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle bundle = new Bundle();

        //先隐藏
        if (discoverFragment != null){
            transaction.hide(discoverFragment);
        }
        if (discoverFragment_world != null){
            transaction.hide(discoverFragment_world);
        }
        if(noticeFragment != null) {
            transaction.hide(noticeFragment);
        }
        switch (current_type){
            case "NOTICE_BOARD":
                style1(false);
                style2(false);
                style3(true);
                if(noticeFragment == null) {
                    noticeFragment = NoticeFragment.newInstance();
                    // The notice page gets an empty bundle; only the two discover pages get a type
                    // argument.
                    noticeFragment.setArguments(bundle);
                    transaction.add(R.id.discover_content_fill, noticeFragment, "NOTICE_BOARD");
                }
                else {
                    transaction.show(noticeFragment);
                    // Showing a hidden fragment does not call its onResume, so it is called
                    // directly here when a page is shown again.
                    noticeFragment.onResume();
                }
                break;
            case "CLASS_CIRCLE":
                style1(true);
                style2(false);
                style3(false);
                bundle.putString("type","CLASS_CIRCLE");
                if(discoverFragment == null) {
                    discoverFragment = DiscoverFragment.newInstance();
                    discoverFragment.setArguments(bundle);
                    // The tag used here is the one onCreateView looks up, so a page rebuilt by the
                    // fragment manager is found instead of added twice.
                    transaction.add(R.id.discover_content_fill,discoverFragment, "CLASS_CIRCLE");
                }
                else {
                    transaction.show(discoverFragment);
                    discoverFragment.onResume();
                }
                break;
            case "CLASS_WORLD":
                style1(false);
                style2(true);
                style3(false);
                bundle.putString("type", "CLASS_WORLD");
                if (discoverFragment_world == null){
                    discoverFragment_world = DiscoverFragment_world.newInstance();
                    discoverFragment_world.setArguments(bundle);
                    transaction.add(R.id.discover_content_fill,discoverFragment_world, "CLASS_WORLD");
                }else {
                    transaction.show(discoverFragment_world);
                    discoverFragment_world.onResume();
                }
                break;
        }

        // Commits even after the activity has saved its state; the tab switch may then be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();



    }


    public void setContentView(int res){
        // The layout is inflated only on the first call; the title views are looked up again on
        // every call.
        if (contentView == null){
            contentView = LinearLayout.inflate(getActivity(),res,null);
        }
        nav_left_ll = (LinearLayout)contentView.findViewById(R.id.nav_left_ll);
        nav_left_ll.setVisibility(View.GONE);
        nav_right_ll = (LinearLayout) contentView.findViewById(R.id.nav_right_ll);
        nav_right_ll.setVisibility(View.VISIBLE);

        // The right button shows the add icon and stays visible here; onClick hides it for the two
        // non-circle tabs.
        nav_right_ll.setBackgroundResource(R.drawable.add_selector);
        nav_center_tv = (TextView) contentView.findViewById(R.id.nav_center_tv);
        nav_center_tv.setText(R.string.nav_find_text);
    }

    @Override
    public void onClick(View view) {
        // Only the circle tab shows the right menu button, so the popup cannot be opened while
        // another tab is selected.
        switch (view.getId()){
            case R.id.class_circle:
                current_type = "CLASS_CIRCLE";
                nav_right_ll.setVisibility(View.VISIBLE);
                selectFragment(current_type);
                break;
            case R.id.class_world:
                current_type = "CLASS_WORLD";
                nav_right_ll.setVisibility(View.GONE);
                selectFragment(current_type);
                break;
            case R.id.hero_world:
                current_type = "NOTICE_BOARD";
                nav_right_ll.setVisibility(View.GONE);
                selectFragment(current_type);
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the two discover pages are unregistered; the notice page gets no such call. The
        // references stay set, and a later onCreateView looks them up again by tag.
        if(discoverFragment != null) {
            discoverFragment.unregister();
        }
        if(discoverFragment_world != null) {
            discoverFragment_world.unregister();
        }
    }
    /**
     * Sets the circle tab's selected or unselected look; style2 and style3 do the same for the
     * other two tabs.
     */
    private void style1(boolean b){
        if(b) {
            class_circle.setBackgroundResource(R.drawable.bottom_click_layer );
            class_circle.setTextColor(clickColor);
            // The selected tab is disabled, so clicking it again sends no click and does not rerun
            // selectFragment.
            class_circle.setEnabled(false);
        }else {
            class_circle.setTextColor(defalutColor);
            class_circle.setBackgroundResource(R.drawable.bottom_default_layer);
            class_circle.setEnabled(true);
        }

    }
    private void style2(boolean b){
        if(b) {
            class_world.setTextColor(clickColor);
            class_world.setBackgroundResource(R.drawable.bottom_click_layer );
            class_world.setEnabled(false);
        }else {
            class_world.setTextColor(defalutColor);
            class_world.setBackgroundResource(R.drawable.bottom_default_layer );
            class_world.setEnabled(true);
        }

    }
    private void style3(boolean b){
        if(b) {
            hero_world.setBackgroundResource(R.drawable.bottom_click_layer);
            hero_world.setTextColor(clickColor);
            hero_world.setEnabled(false);
        }else {
            hero_world.setTextColor(defalutColor);
            hero_world.setBackgroundResource(R.drawable.bottom_default_layer);
            hero_world.setEnabled(true);
        }

    }
}
