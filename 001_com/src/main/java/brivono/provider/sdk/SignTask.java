/*
 * Signs on the token after the PIN checks inherited from RetryPinTask. doWork runs sign2, which
 * opens the token, checks the serial number and certificate CN, sets or requests the PIN, signs,
 * and for some formats passes the signature through getSignP7; execute only returns the session.
 */
package brivono.provider.sdk;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import brivono.provider.sdk.callback.DataSession;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.SignParam;

public class SignTask extends RetryPinTask<byte[]>
{
  SignParam signParam;
  protected DataSession<byte[]> callback8;
  
  
  public SignTask(Context context, TokenDevice token, SignParam sp, DataSession<byte[]> callback)
  {
    super(context, token, callback);
    this.signParam = sp;
    callback8 = callback;
  }
  
  protected DataSession<byte[]> execute()
  {    
	return callback8;
  }
  

  @Override
  protected Object doWork()
    throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, AKeyException
  {
    return sign2();
  }

  protected SignParam getSignParam()
  {
    return this.signParam;
  }
  
  protected byte[] sign2()
          throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, AKeyException
  {
	  getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 512 : 256));
	    getToken().prepare(0);
	    // A non-null SN must equal parameter 2 decoded in the default charset, else -535814142 is
	    // thrown.
	    if ((this.signParam.getSN() != null) && (!new String(getToken().readParam(0, 2)).equals(this.signParam.getSN())))
	    {
	      throw new AKeyException(-535814142);
	    }
	    getToken().matchCN(this.signParam.getCertCN());
	    
	    // A PIN in the parameters skips the prompt; waitForPin then finds the data set and returns
	    // at once.
	    if (this.signParam.getPin() == null)
	    	verifyPinState();
	    else
	    	callback8.setData(this.signParam.getPin());
	    
	    try
	    {
	      // Failures writing the charset ID are swallowed and signing continues.
	      getToken().writeParam(0, 3, new byte[] { this.signParam.getCharsetID() });
	    }
	    catch(Exception e)
	    {
	    }
	    
	    if (signParam.isReadEncryptPublickey() && signParam.getSignFlag() == 16777216)
	    {    	
	    	// 获取加密公钥
	    	byte[] idList = getToken().getCertIDList(0);	    
	    	// The certificate is read at 196608 (0x30000) plus the first ID from the list.
	    	byte[] cert = getToken().readParam(0, idList[0] + 196608);
	    	
	    	callback8.handleResult(cert);
	    }
	    
	    verifyAndRetry();
	    byte[] sign;
	    try{
	      onProgress(0);
	      sign = getToken().sign(signParam);
	    } catch (AKeyException ex) {
	    	
	    	// On -522153983 the signature is fetched separately after a key press, with progress
	    	// 0x100 before the wait and 0x200 after.
	    	if(ex.getErrorCode() != -522153983)
	    		throw ex;
	    	   
	        onProgress(0x100);
	        waitForKeyPress();
	        onProgress(0x200);
	        sign = getToken().getSignResult(signParam);	 
	      }  
	    
	    	    
	    // Formats 0 and 2 replace the raw signature with getSignP7's output, CR and LF removed.
	    if( signParam.getSignResultFormat() == 0 || signParam.getSignResultFormat() == 2)
	    {
	    	byte[] result = getToken().getSignP7(signParam, sign);
	    	
	        sign = new String(result).replace("\n", "").replace("\r", "").getBytes();	    	
	    } 
    
	    return sign;
  }
}
