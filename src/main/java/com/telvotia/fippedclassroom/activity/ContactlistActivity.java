/*
 * Contacts screen with two tabs and a drop-down action menu. A radio group swaps the fragment in
 * the container with id R.id.content between all contacts and group chats, starting with all
 * contacts. The settings icon toggles a menu panel, and isMenuOpened records the intended state.
 * That flag is flipped at click time, before the animations finish. Opening and closing each run a
 * short icon rotation, and the start of that rotation triggers the longer panel slide and backdrop
 * fade.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telvotia.fippedclassroom.activity.BaseActivity;
import com.telvotia.fippedclassroom.activity.groupchatFragment.AllContanctFragment;
import com.telvotia.fippedclassroom.activity.groupchatFragment.GroupChatContactFragment;
import com.telvotia.fippedclassroom.fragment.ContactActionDialog;
import com.telvotia.malafippedclassroom.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 通讯录列表界面
 */
public class ContactlistActivity extends BaseActivity implements View.OnClickListener{
    private FrameLayout bg;
    private ImageView mIv_setting;
    private boolean isMenuOpened = false;
    private Button bt_search_friend;
    private  LinearLayout content;
    private Button bt_create_group;
    private View popmenu_dialog;
    private  ImageView iv_back;
    private RadioGroup message_title;
    private static final String TAG = "NewContactlistActivity";
    private Context mContext;
    ContactActionDialog contactActionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_allcontact_list);
        mContext= this;
        mIv_setting=(ImageView)findViewById(R.id.iv_setting);
        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mIv_setting.setOnClickListener(this);
        // The popup menu is a view inside this layout, so its backdrop, buttons and sliding
        // content panel are looked up within it.
        popmenu_dialog=findViewById(R.id.pupmenu_dialog);
        bg = (FrameLayout)popmenu_dialog.findViewById(R.id.bg);
        bt_search_friend = (Button)popmenu_dialog.findViewById(R.id.search_friend);
        bt_create_group = (Button)popmenu_dialog.findViewById(R.id.create_group);
        content=(LinearLayout)popmenu_dialog.findViewById(R.id.content);
        message_title =(RadioGroup)findViewById(R.id.message_title);
        /**
         * fragment
         */
        FragmentManager fmAllContact = getSupportFragmentManager();
        FragmentTransaction beginTransactionAllContact = fmAllContact.beginTransaction();
        // Shows the all-contacts list at startup, matching the first tab. Fragment.instantiate
        // creates it by class name with no arguments.
        beginTransactionAllContact.replace(R.id.content, Fragment.instantiate(mContext, AllContanctFragment.class.getName())).commit();

        bg.setOnClickListener(this);
        bt_search_friend.setOnClickListener(this);
        bt_create_group.setOnClickListener(this);
        message_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change builds a fresh fragment and replaces whatever is in the
                // container, so a tab's state is not kept when switching back.
                switch (checkedId){
                    case R.id.singleChatRbt:
                    /**
                     * 全部联系人
                     */
                        FragmentManager fmAllContact = getSupportFragmentManager();
                        FragmentTransaction beginTransactionAllContact = fmAllContact.beginTransaction();
                        beginTransactionAllContact.replace(R.id.content, Fragment.instantiate(mContext, AllContanctFragment.class.getName())).commit();
                        break;
                    case R.id.GroupChatRbt:
                    /**
                     * 群聊界面
                     */
                        FragmentManager fmGroup = getSupportFragmentManager();
                        FragmentTransaction beginTransactionGroup = fmGroup.beginTransaction();
                        beginTransactionGroup.replace(R.id.content, Fragment.instantiate(mContext, GroupChatContactFragment.class.getName())).commit();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                // The toggle follows the flag, not whether an animation is still running, so a
                // quick second tap starts the opposite animation at once.
                if (isMenuOpened) {
                    closeMenuToolAnim();
                    isMenuOpened = false;
                } else {
                    openMenuToolAnim();
                    isMenuOpened = true;
                }
                break;
            // Tapping the dimmed backdrop only closes the menu. When the menu is already closed it
            // does nothing.
            case R.id.bg:
                /**
                 * 灰色背景
                 */
                if (isMenuOpened) {
                    closeMenuToolAnim();
                    isMenuOpened = false;
                }
            default:
                break;

        }

    }

            /**
             * Rotates the settings icon from 45 back to 0 degrees over 200 ms. As that starts, the
             * content panel slides up by its own height while the backdrop fades from 0.5 to 0.1
             * alpha. The popup is hidden only when that set ends, so it stays visible throughout
             * the slide.
             */
            private void closeMenuToolAnim() {

                ObjectAnimator animator = ObjectAnimator.ofFloat(mIv_setting, "rotation", 45, 0).setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        // content.getHeight() is read when the animation starts, so the panel must
                        // already be laid out. With a height of 0 it would not move.
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(content, "TranslationY", 0, -content.getHeight());
                        ObjectAnimator animator = ObjectAnimator.ofFloat(bg, "Alpha", 0.5f, 0.1f);
                        AnimatorSet animSet = new AnimatorSet();
                        // Setting the duration on the AnimatorSet applies 2000 ms to both child
                        // animators.
                        animSet.setDuration(2000);
                        animSet.setInterpolator(new LinearInterpolator());
                        animSet.playTogether(translationY, animator);
                        animSet.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                popmenu_dialog.setVisibility(View.INVISIBLE);
                            }

                        });
                        animSet.start();


                    }
                });
                animator.start();

            }

            /**
             * Mirror of closeMenuToolAnim: the icon turns from 0 to 45 degrees. As it starts, the
             * popup is made visible, then the panel slides down from minus its height to 0 while
             * the backdrop darkens from 0.1 to 0.5 alpha. Visibility is set first so the slide can
             * be seen, and the popup stays visible until the close animation ends.
             */
            private void openMenuToolAnim() {

                ObjectAnimator animator = ObjectAnimator.ofFloat(mIv_setting, "rotation", 0, 45).setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        ObjectAnimator translationY = ObjectAnimator.ofFloat(content, "TranslationY", -content.getHeight() , 0);

                        popmenu_dialog.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(bg, "Alpha",  0.1f, 0.5f);
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setDuration(2000);
                        animSet.setInterpolator(new LinearInterpolator());
                        animSet.playTogether(translationY, animator);
                        animSet.start();



                    }
                });
                animator.start();

            }
}
