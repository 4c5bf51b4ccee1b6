/*
 * Reports to native code when the whole app moves to the background or returns, using the
 * process-wide lifecycle from ProcessLifecycleOwner. onStop queues a SUSPEND message that fires
 * after 10 seconds, and onStart cancels it and sends RESUME at once, so short trips to the
 * background never reach native code as idle. The handler on the main looper calls idleModeChanged
 * only while the static sEnabled flag is set. isDeviceIdleMode reads the lifecycle state directly,
 * and clean detaches the observer from the process lifecycle.
 */
package com.evrizo.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class PowerMonitor implements DefaultLifecycleObserver
{
  /**
   * Shared by every instance and checked when a message is handled, not when it is queued;
   * messages handled while it is false are dropped, not held back.
   */
  private static boolean sEnabled;

  private static final String LOG_TAG = "PowerMonitor";

  private Context context;

  private final Handler handler;

  private static final int RESUME = 0;
  private static final int SUSPEND = 1;

  public PowerMonitor(final Context context)
  {
    this.context = context;
    handler = new Handler(context.getMainLooper())
    {
      // Runs on the main looper of the given context
      @Override
      public void handleMessage(Message msg)
      {
        if(sEnabled)
        {
          if (msg.what == SUSPEND)
          {
            Logger.info(LOG_TAG + "@" + Integer.toHexString(PowerMonitor.this.hashCode()) + ": handling SUSPEND message...");

            // let the native side know we're in idle mode
            idleModeChanged(true);
          }
          else if (msg.what == RESUME)
          {
            Logger.info(LOG_TAG + "@" + Integer.toHexString(PowerMonitor.this.hashCode()) + ": handling RESUME message...");

            // let the native side know we're not in idle mode anymore
            idleModeChanged(false);
          }
        }
        else
        {
          Logger.info(LOG_TAG + "@" + Integer.toHexString(PowerMonitor.this.hashCode()) + ": not enabled, discarding message...");
        }
      }
    };

    // Registering while the process is already started makes the lifecycle replay onCreate and
    // onStart to this observer, which sends an immediate RESUME.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * Stops further lifecycle callbacks; messages already queued on the handler are still delivered.
   */
  public void clean()
  {
    ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    this.context = null;
  }

  public boolean isDeviceIdleMode()
  {
    if(!sEnabled)
    {
      Logger.warning(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": isDeviceIdleMode - not enabled, returning false...");

      return false;
    }
    else
    {
      Lifecycle.State currentState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
      // Idle means the process lifecycle is below STARTED, that is INITIALIZED, CREATED or
      // DESTROYED.
      boolean idle = (currentState != Lifecycle.State.STARTED && currentState != Lifecycle.State.RESUMED);
      Logger.info(LOG_TAG + ": isDeviceIdleMode - current state: " + currentState + ", returning " + idle + "...");

      return idle;
    }
  }

  public static void setEnabled(final boolean enabled)
  {
    Logger.info(LOG_TAG + ": setEnabled - " + enabled);
    sEnabled = enabled;
  }

  public void onApplicationStopped()
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": onApplicationStopped()");

    Message message = handler.obtainMessage();
    message.what = SUSPEND;
    handler.sendMessageDelayed(message, 10000 /* 10 seconds */);
  }

  public void onApplicationStarted()
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": onApplicationStarted()");

    Message message = handler.obtainMessage();
    message.what = RESUME;
    // Example: stop at t=0 and start at t=4 s removes the pending SUSPEND, so native code sees
    // only RESUME; with no start before t=10 s it receives idleModeChanged(true).
    if(handler.hasMessages(SUSPEND))
    {
      handler.removeMessages(SUSPEND);
    }
    // RESUME is sent even when no SUSPEND was delivered, so native code can receive
    // idleModeChanged(false) while already not idle.
    handler.sendMessage(message);
  }

  // Callbacks - Lifecycle callbacks

  @Override
  public void onCreate(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onCreate()");
  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onStart()");

    onApplicationStarted();
  }

  @Override
  public void onResume(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onResume()");
  }

  @Override
  public void onPause(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onPause()");
  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onStop()");

    onApplicationStopped();
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner)
  {
    Logger.info(LOG_TAG + "@" + Integer.toHexString(this.hashCode()) + ": Lifecycle onDestroy()");
  }

  private native void idleModeChanged(boolean enabled);
}
