/*
 * Unchecked exception whose cause is kept in a field and returned by getCause.
 */
package lib.common.util.encoders;

public class EncodingException
    extends IllegalStateException
{
    private Throwable cause;
    EncodingException(String msg, Throwable cause)
    {
        super(msg);
        this.cause = cause;
    }
    @Override
    public Throwable getCause(){
        return cause;
    }
}
