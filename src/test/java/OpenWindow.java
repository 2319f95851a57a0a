import org.junit.After;
import org.junit.Before;

/** Opens a new main window before each test and closes it after. */
public abstract class OpenWindow {
  protected Gui g;

  @Before
  public void open() throws Exception {
    g = new Gui();
  } // end open()

  @After
  public void close() throws Exception {
    g.close();
  } // end close()
}
