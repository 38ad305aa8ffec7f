/*
 * Abstract IComm base whose only member is a static utilState shared by all subclasses, starting
 * at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IComm;

public abstract class AKeyUtil implements IComm {
  protected static int utilState = 0;
}
