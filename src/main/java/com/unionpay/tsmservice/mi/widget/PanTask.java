/*
 * Wraps a keyboard-bound callable in a FutureTask of String; requestEncryptData sends the PAN to
 * the keyboard's TSM service, and getResult blocks for the outcome, turning each failure into an
 * empty string.
 */
package com.unionpay.tsmservice.mi.widget;

import android.os.RemoteException;

import com.unionpay.tsmservice.mi.request.GetEncryptDataRequestParams;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class PanTask extends FutureTask<String>
{
  final UPSaftyKeyboard keyboard;
  
  public PanTask(UPSaftyKeyboard keyboard)
  {
    super(new PanTaskCallable(keyboard));
    
    this.keyboard = keyboard;
  }
  
  final String getResult(TimeUnit unit)
  {
    try
    {
      // The wait is 2000 in whatever unit the caller passes, e.g. 2000 milliseconds with
      // TimeUnit.MILLISECONDS, not a fixed two seconds.
      return get(2000L, unit);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      
      return "";
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
      
      return "";
    }
    catch (TimeoutException e)
    {
      e.printStackTrace();
      
      return "";
    }
    finally
    {
      // Cancelling in finally stops an unfinished task after any outcome; on a completed task it
      // has no effect.
      cancel(true);
    }
  }
  
  // Asks the TSM service to encrypt the PAN; the result arrives through the callback.
  void requestEncryptData(String pan)
  {
    GetEncryptDataRequestParams params = new GetEncryptDataRequestParams();
    params.setPan(pan);
    params.setType(this.keyboard.encryptType);
    
    PanEncryptDataCallback callback = new PanEncryptDataCallback(this);
    
    try
    {
      this.keyboard.tsmService.getEncryptData(params, callback);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      
      set("");
    }
  }
}
