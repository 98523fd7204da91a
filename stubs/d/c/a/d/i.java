package d.c.a.d;

/**
 * Stand-in for the PDF library's password holder (not served): the password a document is opened with.
 */
public class i {
    public final String password;

    public i(String password) {
        this.password = password;
    }
}
