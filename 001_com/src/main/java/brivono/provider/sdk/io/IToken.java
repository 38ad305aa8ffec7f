/*
 * Declares token operations built on the IComm given to init: PIN checks and changes, certificate
 * listing and reading, several signing calls that all take a SignParam, decryption, parameter
 * read/write, cancel and a key-press scan. The signing calls list UnsupportedEncodingException,
 * and sign and signQuick also list NoSuchAlgorithmException. These are the same checked exceptions
 * that SignParam's data and hash getters throw.
 */
package brivono.provider.sdk.io;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public abstract interface IToken
{
  /**
   * Declares no exception, so a failed start cannot be reported through AKeyException.
   */
  public abstract void init(IComm comm, int adapterHandle, int fs);

  public abstract void verifyPin(int userType, byte[] userPin)
    throws InterruptedException, AKeyException;

  public abstract void changePin(int pinType, byte[] oldPin, byte[] newPin)
    throws InterruptedException, AKeyException;

  public abstract byte[] getCertIDList(int type)
    throws InterruptedException, AKeyException;

  public abstract byte[] sign(SignParam param)
    throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, AKeyException;

  /**
   * decrypt, prepare and matchCN declare no checked exceptions, so they cannot report failure as
   * AKeyException.
   */
  public abstract byte[] decrypt(byte[] encData);

  public abstract byte[] getSignP7(SignParam param, byte[] externalCert)
    throws UnsupportedEncodingException, InterruptedException, AKeyException;

  public abstract byte[] signQuick(SignParam param)
    throws UnsupportedEncodingException, NoSuchAlgorithmException, AKeyException;

  public abstract byte[] getSignResult(SignParam param)
    throws InterruptedException, AKeyException;

  public abstract Certificate[] getCert(int alg)
    throws InterruptedException, AKeyException;

  /**
   * Looks up one certificate by a byte id, whereas getCert takes an int alg and returns an array.
   * Only this lookup can also throw CertificateException.
   */
  public abstract Certificate getCertByID(byte id) throws CertificateException, InterruptedException, AKeyException;

  public abstract byte[] readParam(int cmdType, int cmd)
    throws InterruptedException, AKeyException;

  /**
   * Addressed by the same cmdType and cmd pair as readParam but, unlike it, declares no
   * InterruptedException.
   */
  public abstract void writeParam(int cmdType, int cmd, byte[] param)
    throws AKeyException;

  public abstract void prepare(int state);

  public abstract void cancel()
    throws AKeyException;

  public abstract int getNativeRef();

  public abstract void matchCN(String certCN);

  public abstract void scanPressKey()
    throws InterruptedException, AKeyException;
}
