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
  
  public PanTask(UPSaftyKeyboard paramUPSaftyKeyboard)
  {
    super(new PanTaskCallable(paramUPSaftyKeyboard));
    
    this.keyboard = paramUPSaftyKeyboard;
  }
  
  final String getResult(TimeUnit paramTimeUnit)
  {
    try
    {
      // The 2000 is counted in the caller's unit: MILLISECONDS waits two seconds, while SECONDS
      // waits over half an hour.
      return get(2000L, paramTimeUnit);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
      
      return "";
    }
    catch (ExecutionException localExecutionException)
    {
      localExecutionException.printStackTrace();
      
      return "";
    }
    catch (TimeoutException localTimeoutException)
    {
      localTimeoutException.printStackTrace();
      
      return "";
    }
    finally
    {
      // This runs on every exit. Cancelling a finished task has no effect, and a pending one is
      // stopped so it cannot complete later.
      cancel(true);
    }
  }
  
  // Asks the TSM service to encrypt the PAN; the result arrives through the callback.
  void requestEncryptData(String paramPan)
  {
    GetEncryptDataRequestParams localParams = new GetEncryptDataRequestParams();
    localParams.setPan(paramPan);
    localParams.setType(this.keyboard.encryptType);
    
    PanEncryptDataCallback localCallback = new PanEncryptDataCallback(this);
    
    try
    {
      this.keyboard.tsmService.getEncryptData(localParams, localCallback);
    }
    catch (RemoteException localRemoteException)
    {
      // Completing with an empty string lets a waiting getResult return at once instead of timing
      // out.
      localRemoteException.printStackTrace();
      
      set("");
    }
  }
}
