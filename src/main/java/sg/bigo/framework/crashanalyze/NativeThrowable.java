/*
 * Throwable that carries a native crash's type code, error type, message and stack in public
 * mutable fields.
 */
package sg.bigo.framework.crashanalyze;

/**
 * <p> Wrapper NativeThrowable.</p>
 */
public class NativeThrowable extends Throwable {

  public int crashType;

  public String errorType;

  public String errorMessage;

  public String errorStack;

  /**
   * <p> NativeThrowable constructor.</p>
   */
  public NativeThrowable(int crashType, String errorType, String errorMessage, String errorStack) {
    // The implicit super() call passes no message, so getMessage() returns null, and the stack
    // trace records the Java stack at construction rather than errorStack.
    this.crashType = crashType;
    this.errorType = errorType;
    this.errorMessage = errorMessage;
    this.errorStack = errorStack;
  }

}
