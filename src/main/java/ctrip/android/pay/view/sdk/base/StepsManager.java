/*
 * Runs a queue of payment steps on a Handler. start() posts message 0 to run the first queued
 * step, and a step moves the queue on by sending a message whose what equals its own code. The
 * insert and update methods edit the front of the queue, so they change what runs next.
 */
package ctrip.android.pay.view.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class StepsManager {
	protected int callbackStep = 0;
	private ArrayList<Integer> stepList;
	private Handler stepsHandler;
	public static final int START_STEP_MSG_WHAT = 0;
	private int currentStep;
	private HashMap<Integer ,PayStep> stepHashMap;
	
	public int getCurrentStep(){
		return currentStep;
	}
	
	public PayStep getCurrentStepInstance(){
		return stepHashMap.get(currentStep);
	}
	
	public abstract ArrayList<Integer> getStepList(int operateCode);
	
	public StepsManager(final int operateCode,HashMap<Integer ,PayStep> stepMap,final Activity activity){
		this.stepList = this.getStepList(operateCode);
		
		this.stepHashMap = stepMap;
		// A Handler built without a Looper binds to the constructing thread's Looper, so the
		// manager must be created on a thread that has one, such as the main thread.
		this.stepsHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int stepName = msg.what;
				// An empty queue finishes the activity on any message, including the start
				// message.
				if(stepList.size() <= 0) {
					activity.finish();
				}else{
					if(stepName == START_STEP_MSG_WHAT){
						currentStep = stepList.remove(0);
					}else{
						// Messages from a step that isn't current are dropped, so only the running
						// step can advance the queue.
						if(stepName != currentStep)
							return;
						else
							currentStep = stepList.remove(0);
					}
					
					PayStep payStep = stepHashMap.get(currentStep);
					if(payStep != null)
						payStep.run();
				}
			}
		};
		
		for(PayStep p : stepMap.values()){
			p.setHandler(stepsHandler);
			// Each PayStep whose stepName differs from callbackStep loses its iOnPayCallBack.
			if(callbackStep != p.stepName)
				p.iOnPayCallBack = null;
		}
	}
	
	public void start(){
		this.stepsHandler.sendEmptyMessage(START_STEP_MSG_WHAT);
	}
	
	public void insertSteps(int step){
		this.stepList.add(0, step);
	}
	
	public void insertSteps(ArrayList<Integer> steps){
		this.stepList.addAll(0, steps);
	}
	
	/**
	 * The step is pushed back on the queue and made current, so its next completion message pops
	 * that same entry and runs it again.
	 */
	public void updateCurrentSteps(int updateStep){
		this.stepList.add(0, updateStep);
		currentStep = updateStep;
	}
	
	public void clearCurrentSteps(){
		this.stepList.remove(0);
	}
	
	public void clearAllFastPaySteps(){
		stepList.clear();
	}
	
}
