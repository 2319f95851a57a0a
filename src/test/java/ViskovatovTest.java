/*
 * Checks that the Viskovatov scripts give the same zeros as the matrix method for the Pade, HEPA,
 * HEPAD and HEPAS approximants, and that Viskovatov refuses Multiple, MHEPA and MHEPAS without
 * adding a session or writing a file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The scripts pari/v*.gp give the zeros of the matrix method of the same type. */
public class ViskovatovTest extends OpenWindow {
  @Test
  public void padeHepaHepadAndHepasMatchTheMatrixMethod() throws Exception {
    // For example {1, 3} runs HEPA and compares q0, q1 and q2.
    int[][] types = {{0, 2}, {1, 3}, {5, 1}, {6, 1}}; // approximant, result polynomials
    for(int[] t : types) {
      String x = g.compute(t[0], 0, "3");
      String v = g.compute(t[0], 1, "3");
      for(int i = 0; i < t[1]; i++) {
        List<double[]> px = Gui.points(x, i), pv = Gui.points(v, i);
        assertEquals(v + " q" + i, px.size(), pv.size());
        assertFalse(px.isEmpty());
        // Sizes are equal and not empty, and each matrix zero must be found among the Viskovatov
        // zeros within 1e-9.
        for(double[] p : px) assertTrue(v + " q" + i, Gui.hasPoint(pv, p[0], p[1]));
      }
    }
  } // end padeHepaHepadAndHepasMatchTheMatrixMethod()

  @Test
  public void multipleAndMhepaAreRefusedWithViskovatov() throws Exception {
    Set<String> files = Gui.outputFiles();
    g.choose("Select the algorithm", 1);
    g.click("Multiple");
    g.click("Start");
    assertTrue(g.console().endsWith("Multiple approximations for Viskovatov algorithm is not implemented yet.\n"));
    // The second click turns Multiple off again, so the next refusals come from the approximant
    // alone.
    g.click("Multiple");
    for(int appr : new int[] {2, 7}) {
      g.choose("Select the approximant", appr);
      g.click("Start");
      assertTrue(g.console().endsWith("MHEPA and MHEPAS for Viskovatov algorithm are not implemented yet.\n"));
    }
    assertEquals(0, g.list().getModel().getSize());
    assertEquals(files, Gui.outputFiles());
  } // end multipleAndMhepaAreRefusedWithViskovatov()
}
