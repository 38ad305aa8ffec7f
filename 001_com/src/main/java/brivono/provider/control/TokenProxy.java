/*
 * Exposes the IToken interface by passing every call unchanged to the token held by NativeLoader,
 * returning its results and letting its exceptions propagate. Building a proxy runs
 * NativeLoader.getInstance, which on its first call in the process loads the native library and
 * initialises the token manager. Construction can therefore do file I/O and can fail with a
 * linkage error. All proxies share one underlying token object.
 */
package brivono.provider.control;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.io.SignParam;

// SDK转发IToken
public class TokenProxy implements IToken {

    /**
     * Taken from NativeLoader's static token field, so it is the same object for every proxy in
     * the process.
     */
    private IToken linkage;

    /**
     * getInstance also replaces NativeLoader's stored context with this one.
     */
    public TokenProxy(Context context) {
        this.linkage = NativeLoader.getInstance(context).getToken();
    }

    @Override
    public void cancel() throws AKeyException {
        linkage.cancel();
    }

    @Override
    public void changePin(int pinBoxType, byte[] oldPin, byte[] newPin) throws InterruptedException, AKeyException {
        linkage.changePin(pinBoxType, oldPin, newPin);
    }

    /**
     * decrypt declares no checked exceptions, so only unchecked ones can propagate from here.
     */
    @Override
    public byte[] decrypt(byte[] cipher) {
        return linkage.decrypt(cipher);
    }

    @Override
    public Certificate[] getCert(int pinBoxType) throws InterruptedException, AKeyException {
        return linkage.getCert(pinBoxType);
    }

    @Override
    public Certificate getCertByID(byte certID) throws InterruptedException, CertificateException, AKeyException {
        return linkage.getCertByID(certID);
    }

    @Override
    public byte[] getCertIDList(int pinBoxType) throws InterruptedException, AKeyException {
        return linkage.getCertIDList(pinBoxType);
    }

    @Override
    public int getNativeRef() {
        return linkage.getNativeRef();
    }

    @Override
    public byte[] getSignP7(SignParam params, byte[] data)
            throws UnsupportedEncodingException, InterruptedException, AKeyException {
        return linkage.getSignP7(params, data);
    }

    @Override
    public byte[] getSignResult(SignParam params) throws InterruptedException, AKeyException {
        return linkage.getSignResult(params);
    }

    /**
     * Arguments reach the shared token as given; this proxy keeps no copy of the comm or the
     * reference.
     */
    @Override
    public void init(IComm theTomComm, int readerType, int nativeRef) {
        linkage.init(theTomComm, readerType, nativeRef);
    }

    @Override
    public void matchCN(String cn) {
        linkage.matchCN(cn);
    }

    @Override
    public void prepare(int readerType) {
        linkage.prepare(readerType);
    }

    @Override
    public byte[] readParam(int pinBoxType, int fileType) throws InterruptedException, AKeyException {
        return linkage.readParam(pinBoxType, fileType);
    }

    @Override
    public void scanPressKey() throws InterruptedException, AKeyException {
        linkage.scanPressKey();
    }

    @Override
    public byte[] sign(SignParam params)
            throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, AKeyException {
        return linkage.sign(params);
    }

    @Override
    public byte[] signQuick(SignParam params) throws UnsupportedEncodingException, NoSuchAlgorithmException, AKeyException {
        return linkage.signQuick(params);
    }

    @Override
    public void verifyPin(int pinBoxType, byte[] pinbuf) throws InterruptedException, AKeyException {
        linkage.verifyPin(pinBoxType, pinbuf);
    }

    @Override
    public void writeParam(int pinBohType, int fileID, byte[] data) throws AKeyException {
        linkage.writeParam(pinBohType, fileID, data);
    }

}
