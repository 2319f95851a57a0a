import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The scripts pari/xTPPA.gp and pari/xTPPB.gp: (1+z)/(z-2) at the origin is (1+w)/(1-2w) in w = 1/z
 * at infinity, so the two-point approximant of degree 1 is the function itself.
 */
public class TwoPointTest extends OpenWindow {
  @Before
  public void keepAtTheOrigin() throws Exception {
    g.choose("The approximant is calculated", 0);
  } // end keepAtTheOrigin()

  private void assertZeroAndPole(int appr) throws Exception {
    String s = g.compute(appr, 0, "1", "(1+z)/(z-2)", "(1+z)/(1-2*z)");
    assertEquals(1, Gui.points(s, 0).size());
    assertTrue(Gui.hasPoint(Gui.points(s, 0), -1, 0));
    assertEquals(1, Gui.points(s, 1).size());
    assertTrue(Gui.hasPoint(Gui.points(s, 1), 2, 0));
  } // end assertZeroAndPole()

  @Test
  public void tppaRecoversTheRationalFunction() throws Exception {
    assertZeroAndPole(3);
  } // end tppaRecoversTheRationalFunction()

  @Test
  public void tppbRecoversTheRationalFunction() throws Exception {
    assertZeroAndPole(4);
  } // end tppbRecoversTheRationalFunction()
}
