/*
 * Shows one exercise step, an image with a title and description, from an ExerisesStep passed to
 * setStepData, and plays that step's audio through a Player. The step is written to the saved
 * instance state and read back in onCreate, so it survives recreation. firstPlayMusic creates the
 * player; playMusic, pauseMusic and stopMusic only act once it exists. Play and pause calls, and
 * onResume/onPause, report the new state to the StepListener and start or stop the background
 * frame animation. When the player reports COMPLETE, the listener's onNextStep lets the host
 * advance to the next step.
 */
package com.valvitro.app.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.ExerisesStep;
import com.valvitro.app.utils.Player;

public class EyeExerisesStepFragment extends BaseFragment implements Player.OnStateChangedListener {
    private static final String TAG = "EyeExerisesStepFragment";
    private ImageView       imgViewBg;
    private TextView        tvTitle;
    private TextView        tvDesc;
    private ExerisesStep    exerisesStep;
    /**
     * Bundle key used by onSaveInstanceState to store the step and by onCreate to restore it.
     */
    private static final String STEP_DATA       = "step_data";
 
    
    private Player          player;
    /**
     * Set to true in onPause and cleared in onResume, so the player is resumed only after a real
     * pause and not on the first resume.
     */
    private boolean         onPause = false;
    
    Handler handler =new Handler(Looper.getMainLooper()){   
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what){  
            case 1:  

                break;  
                  
            default:  
                break;  
            }  
        }  
    };  
    
    /**
     * Returns an instance with no step; setStepData must be called before the view is shown,
     * because firstPlayMusic reads the audio resource from the step.
     */
    public  static EyeExerisesStepFragment getInstance(){    
        return new EyeExerisesStepFragment();
    }
    
    public void setStepData(ExerisesStep step){
        this.exerisesStep = step;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // After recreation the step set through setStepData is gone, so it is taken from the
        // bundle that onSaveInstanceState filled.
        if (savedInstanceState != null){
            exerisesStep =(ExerisesStep)savedInstanceState.getSerializable(STEP_DATA);
        }
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {        
        View view = inflater.inflate(R.layout.eye_exerises_step, null);
        imgViewBg = (ImageView)view.findViewById(R.id.img_bg);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvDesc = (TextView)view.findViewById(R.id.tv_desc);        
        return view;
    }

    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each resource id is applied only when it is positive, so a step with 0 for a field
        // leaves that view showing the layout's own content.
        if (exerisesStep!=null){
            if(exerisesStep.getImgViewId()>0){
                imgViewBg.setBackgroundResource(exerisesStep.getImgViewId());
            }
            if(exerisesStep.getTitleId()>0){
                tvTitle.setText(exerisesStep.getTitleId());
            }
            if (exerisesStep.getDescId()>0){
                tvDesc.setText(exerisesStep.getDescId());
            }
        }        
    }
    
    /**
     * Creates a new Player for the step's audio resource and registers this fragment as its
     * listener, which is how onStateChanged later receives COMPLETE.
     */
    public void firstPlayMusic(){
        player = new Player(getActivity(), exerisesStep.getResId());
        player.setOnStateChangedListener(this);
        player.play();
        if (stepListener!=null){
        	stepListener.playOrPause(true);
        }
        animDrawable(true);        
    }
    
    public void stopMusic(){
        if (player!=null){
            player.stop();
        }        
    }
    
    /**
     * Does nothing until firstPlayMusic has created the player.
     */
    public void playMusic(){
        if (player!=null){
            player.play();
            if (stepListener!=null){
            	stepListener.playOrPause(true);
            }
            animDrawable(true);
        }        
    }
    
    public void pauseMusic(){
        if (player!=null){
            player.pause();
            if (stepListener!=null){
            	stepListener.playOrPause(false);
            }
            animDrawable(false);
        }
    }
    
    
    
    @Override
    public void onStart() {
        super.onStart();
    }

    

    @Override
    public void onResume() {        
        super.onResume();
        // The player resumes only if onPause ran before, but the listener is told "playing" and
        // the animation restarts on every resume.
        if (onPause){
            if (player!=null){
                player.play();
               
            }
        }
        onPause=false;
        if (stepListener!=null){
        	stepListener.playOrPause(true);
        }
        animDrawable(true);
    }

    

    @Override
    public void onSaveInstanceState(Bundle outState) {        
        outState.putSerializable(STEP_DATA,exerisesStep);
        super.onSaveInstanceState(outState);
    }




    @Override
    public void onPause() {     
        super.onPause();
        if (player!=null){
            player.pause();
        }
        onPause=true;
        if (stepListener!=null){
        	stepListener.playOrPause(false);
        }
        animDrawable(false);
    }




    @Override
    public void onStop() {
        super.onStop();
    }




    /**
     * Clears the background so the animation drawable is released, then stops any player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imgViewBg.setBackgroundDrawable(null);
        if (player!=null){
            player.stop();
        }
        
    }

    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();        
    }




    @Override
    public void onDetach() {
        super.onDetach();
    }

    
    
    @Override
    public void onStateChanged(int state) {
        // Only COMPLETE is acted on; the host decides what the next step is through onNextStep.
        if (Player.COMPLETE == state){
            Log.d(TAG, ">>>onStateChanged COMMPLETE !!!!");
            if (stepListener!=null){
            	stepListener.onNextStep();
            }           
        }        
    }
    
    @Override
    public void onError(int errorCode) {
        
    }
    
    @Override
    public void onProgress(long totalDuration, long currentPosition) {
       
    }
    
    private StepListener stepListener = null;

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }
    
    
    
    /**
     * Assumes the image view's background is an AnimationDrawable, which it is when the step's
     * image id is an animation resource; before onCreateView the view is null and nothing happens.
     */
    public void animDrawable(boolean isPlay){
    	
    	if (imgViewBg!=null){
    		AnimationDrawable animationDrawable = (AnimationDrawable)imgViewBg.getBackground();
    		if (isPlay){
    			animationDrawable.start();
    		}else{
    			animationDrawable.stop();
    		}
    	}
    	
    }

    /**
     * Implemented by the host so it can mirror the play state in its own controls and move to the
     * next step when audio finishes.
     */
    public static interface StepListener{
        public void onNextStep();
        public void playOrPause(boolean isPlay);
    }
}
