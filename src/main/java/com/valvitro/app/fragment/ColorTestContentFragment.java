/*
 * Shows one question of a colour test: a picture loaded from local storage, four answer buttons, a
 * progress label, and a helper image chosen by the logged-in user's sex. The host creates it with
 * getInstance, then passes the question with setData and a NextStepListener with setNextListener,
 * all before the view is built. Tapping an answer records that answer's result and marks it right
 * or wrong. Half a second later the position and result go to the listener. Only one answer is
 * taken until the fragment resumes again.
 */
package com.valvitro.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.activity.ColorTestActivity;
import com.valvitro.app.bean.ColorAnswerInfo;
import com.valvitro.app.bean.ColorTestInfo;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.utils.BitmapUtil;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.PathUtils;

import java.util.List;

public class ColorTestContentFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ColorTestContentFragment";

    private TextView tvNum;
    private ImageView imgViewContent;
    /**
     * Both arrays are sized 4 to match the four answers onActivityCreated requires.
     */
    private Button[] btnAnswers = new Button[4];
    private ImageView[] imgViewResults = new ImageView[4];
    private Button btnShareToFriend;
    private ImageView imgViewHelp;

    private int position;
    private ColorTestInfo testInfo;
    /**
     * Gate so only the first answer tap after each resume is handled.
     */
    private boolean canClick = true;

    /**
     * Package-private; filled from testInfo in onActivityCreated and null until then.
     */
    List<ColorAnswerInfo> answers;

    public static ColorTestContentFragment getInstance() {
        return new ColorTestContentFragment();
    }

    /**
     * Must run before onActivityCreated, which reads both values; they are kept only in fields,
     * not in fragment arguments.
     */
    public void setData(int position, ColorTestInfo colorTestInfo) {
        this.position = position;
        this.testInfo = colorTestInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.color_test_content, null);

        tvNum = (TextView) view.findViewById(R.id.tv_num);
        imgViewContent = (ImageView) view.findViewById(R.id.imgView_content);

        btnAnswers[0] = (Button) view.findViewById(R.id.btn_answer1);
        btnAnswers[0].setOnClickListener(this);
        imgViewResults[0] = (ImageView) view.findViewById(R.id.imgView_result1);

        btnAnswers[1] = (Button) view.findViewById(R.id.btn_answer2);
        btnAnswers[1].setOnClickListener(this);
        imgViewResults[1] = (ImageView) view.findViewById(R.id.imgView_result2);

        btnAnswers[2] = (Button) view.findViewById(R.id.btn_answer3);
        btnAnswers[2].setOnClickListener(this);
        imgViewResults[2] = (ImageView) view.findViewById(R.id.imgView_result3);

        btnAnswers[3] = (Button) view.findViewById(R.id.btn_answer4);
        btnAnswers[3].setOnClickListener(this);
        imgViewResults[3] = (ImageView) view.findViewById(R.id.imgView_result4);

        btnShareToFriend = (Button) view.findViewById(R.id.btn_share_to_friend);
        btnShareToFriend.setOnClickListener(this);

        imgViewHelp = (ImageView) view.findViewById(R.id.imgView_help);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without setData the picture, answers and counter stay empty, but the helper image is
        // still set; with it, position 3 shows "3/" followed by ColorTestActivity.TEST_NUM.
        if (testInfo != null) {
            // 设置图片
            String path = PathUtils.getColorTestPath() + "/" + testInfo.getPic();
            // The path is PathUtils.getColorTestPath() + "/" + the question's pic name.
            imgViewContent.setBackgroundDrawable(BitmapUtil.bitmap2Drawable(MyApplication.getApplication().getResources(), BitmapUtil.loadBitmapFromSDcard(path)));

            // 设置答案
            answers = testInfo.getAnswers();
            // Buttons get text and tags only when exactly four answers exist; each tag is the
            // answer index that onClick reads.
            if (answers != null && answers.size() == 4) {
                for (int i = 0; i < btnAnswers.length; i++) {
                    ColorAnswerInfo answer = answers.get(i);
                    btnAnswers[i].setText(answer.getAnswer());
                    btnAnswers[i].setTag(i);
                }
            }
            // 设置题目个数
            tvNum.setText(position + "/" + ColorTestActivity.TEST_NUM);
        }

        // 设置帮助小人
        boolean isFemal = false;
        UserInfo userInfo = LoginSharePreference.getUserInfo();
        if (userInfo != null) {
            String sex = userInfo.getSex();
            // Only the exact value "女" selects the female helper image; no user or any other value
            // gives the default one.
            if ("女".equals(sex)) {
                isFemal = true;
            }
        }

        if (isFemal) {
            imgViewHelp.setBackgroundResource(R.drawable.img_friend_help_f);
        } else {
            imgViewHelp.setBackgroundResource(R.drawable.img_friend_help);
        }
    }

    /**
     * Keeps its last value, so a tap that fails to read an answer leaves the previous result (0 on
     * a new fragment).
     */
    int result = 0;

    @Override
    public void onClick(View v) {
        // The share button is skipped here and has no action in this class.
        if (v.getId() != R.id.btn_share_to_friend) {
            if (!canClick)
                return;
            canClick = false;

            try {
                // If answers were not bound, the tag is null and the cast throws; the catch logs
                // it and the next step still fires.
                int index = (Integer) v.getTag();
                ColorAnswerInfo info = answers.get(index);

                // A null answer leaves result and the icons unchanged; otherwise the icon follows
                // isRight: icon_right when true, icon_correct when false.
                if (info != null) {
                    result = info.getResult();
                    // 设置正确错误图片
                    imgViewResults[index].setBackgroundResource(info.isRight() ? R.drawable.icon_right : R.drawable.icon_correct);
                }
            } catch (Exception e) {
                Log.d(TAG, ">>>get result error = " + e.getMessage());
            }
            // The 500 ms delay leaves the mark on screen before doNext runs.
            v.postDelayed(nextRunable, 500);
        }
    }

    private NextStepListener nextListener;

    public void setNextListener(NextStepListener listener) {
        this.nextListener = listener;
    }

    /**
     * Reads position and result when it runs, not when it is posted, and does nothing without a
     * listener.
     */
    Runnable nextRunable = new Runnable() {
        @Override
        public void run() {
            if (nextListener != null) {
                nextListener.doNext(position, result);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables answering each time the fragment resumes.
        canClick = true;
    }


    /**
     * Callback the host implements to move on after an answer, receiving the question position and
     * the chosen answer's result.
     */
    public interface NextStepListener {
        void doNext(int position, int result);
    }

}
