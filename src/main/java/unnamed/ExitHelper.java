/*
 * Implements press-twice-to-exit. The first call shows a toast and starts a background thread that
 * holds a static flag. A second call while the flag is set runs ExitCleanup and finishes every
 * activity tracked in IndexActivity.openActivities.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garrarix.taoBaoLing.activity.IndexActivity;

public class ExitHelper {
	/**
	 * Shared between the calling thread and the timer thread; while it is true, the next exitApp
	 * call exits.
	 */
	private static boolean exitPending = false;
	
	public static final void exitApp(Context context, Activity activity) {
		if(exitPending){
			ExitCleanup.cleanUp(context);
			// Null entries are skipped, and the list itself is not cleared here.
			for(int i=0;i<IndexActivity.openActivities.size();i++){
				if(IndexActivity.openActivities.get(i)!=null){
					IndexActivity.openActivities.get(i).finish();
				}
			}
			
		}else{
			startExitTimer();
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_LONG).show();
		}
	}

	// keeps the exit flag set for two seconds after the first press
	static void startExitTimer()
    {
        (new Thread(new Runnable() {
        @Override
        public synchronized void run()
        {
						// The loop body runs once: it raises the flag and sleeps 2000 ms, then the
						// loop ends because the flag is already true, and the flag is cleared.
						while(!exitPending) {
							try {
								exitPending = true;
								Thread.sleep(2000L);
							} catch (InterruptedException interruptedexception) {
								interruptedexception.printStackTrace();
							}
						}
            exitPending = false;
        }
    })).start();
    }
}
