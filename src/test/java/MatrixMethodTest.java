/*
 * Runs computations through the real window with Gui.compute and checks the zeros written to
 * output/<session>q<i>.gpt against values worked out by hand for the Pade, HEPA, MHEPA, HEPAD,
 * HEPAS and MHEPAS approximants, for multiple degrees, for non-diagonal degrees and for plotting.
 * OpenWindow gives each test a new window, and JUnit 4 runs its @Before before keepAtTheOrigin, so
 * that choice is made on the fresh window. Tests that expect Start or Create plot to refuse
 * compare the output/ file names before and after to show nothing was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** The scripts pari/x*.gp run through Start; funF, funG, funH vanish at the origin by default. */
public class MatrixMethodTest extends OpenWindow {
  @Before
  public void keepAtTheOrigin() throws Exception {
    // Index 0 writes flagInf = 0 into the script header, while the window's default writes flagInf
    // = 1 (see WindowTest), so without this step the expected zeros below, worked out at the
    // origin, would not hold.
    g.choose("The approximant is calculated", 0);
  } // end keepAtTheOrigin()

  /**
   * Needs exactly as many points as zeros given, in any order, and each zero matched within 1e-9
   * in both parts; the failure message names the missing zero.
   */
  private void assertZeros(String session, int i, double[]... zeros) throws Exception {
    List<double[]> pts = Gui.points(session, i);
    assertEquals(zeros.length, pts.size());
    for(double[] z : zeros) assertTrue(z[0] + " " + z[1], Gui.hasPoint(pts, z[0], z[1]));
  } // end assertZeros()

  @Test
  public void padeOfARationalFunctionGivesItsZeroAndPole() throws Exception {
    // The [1/1] Pade form of (1+z)/(1-2z) is the function itself, so q0 holds the zero -1 of 1+z
    // and q1 the zero 0.5 of 1-2z.
    String s = g.compute(0, 0, "1", "(1+z)/(1-2*z)");
    assertZeros(s, 0, new double[] {-1, 0});
    assertZeros(s, 1, new double[] {0.5, 0});
    g.choose("The approximant is calculated", 1); // send to the infinity point
    // At the infinity point the written zeros are the reciprocals of those above: 1/(-1) = -1 and
    // 1/0.5 = 2.
    s = g.compute(0, 0, "1", "(1+z)/(1-2*z)");
    assertZeros(s, 0, new double[] {-1, 0});
    assertZeros(s, 1, new double[] {2, 0});
  } // end padeOfARationalFunctionGivesItsZeroAndPole()

  @Test
  public void hepaWritesEveryPolynomialAndQ0VanishesAtTheOrigin() throws Exception {
    // Degree 2 with the default functions gives two zeros in each of q0, q1 and q2, and q0 has one
    // at the origin.
    String s = g.compute(1, 0, "2");
    assertEquals(2, Gui.points(s, 0).size());
    assertTrue(Gui.hasPoint(Gui.points(s, 0), 0, 0));
    assertEquals(2, Gui.points(s, 1).size());
    assertEquals(2, Gui.points(s, 2).size());
  } // end hepaWritesEveryPolynomialAndQ0VanishesAtTheOrigin()

  @Test
  public void mhepaWritesFourPolynomials() throws Exception {
    // Degree 1 gives one zero in each of q0 to q3, and q0's zero lies at the origin.
    String s = g.compute(2, 0, "1");
    assertZeros(s, 0, new double[] {0, 0});
    for(int i = 1; i < 4; i++) assertEquals(1, Gui.points(s, i).size());
  } // end mhepaWritesFourPolynomials()

  // With funF = sqrt(1-z) and funG = funF^2 = 1-z the HEPA polynomials of degree 1 are
  // (z-1, 0, 1), so the discriminant is 4(1-z).
  @Test
  public void hepadOfASquareRootVanishesAtItsBranchPoint() throws Exception {
    assertZeros(g.compute(5, 0, "1", "(1-1.0*z)^(1/2)", "funF^2"), 0, new double[] {1, 0});
  } // end hepadOfASquareRootVanishesAtItsBranchPoint()

  // Without the last equation the kernel holds (z-1, 0, 1) and the [2/1] Pade form of sqrt(1-z),
  // whose denominator is 1 - z/2.
  @Test
  public void hepasOfASquareRootGivesThePadeDenominator() throws Exception {
    // The denominator 1 - z/2 vanishes at z = 2.
    assertZeros(g.compute(6, 0, "1", "(1-1.0*z)^(1/2)", "funF^2"), 0, new double[] {2, 0});
  } // end hepasOfASquareRootGivesThePadeDenominator()

  // With funH = z*funF: q0 is z (up to a factor), q1 the [2/2] Pade denominator of sqrt(1-z),
  // 1 - 3z/4 + z^2/16, with the zeros 6 -+ 2 sqrt(5).
  @Test
  public void mhepasOfASquareRootGivesBothDeterminants() throws Exception {
    String s = g.compute(7, 0, "1", "(1-1.0*z)^(1/2)", "funF^2", "z*funF");
    assertZeros(s, 0, new double[] {0, 0});
    // 1 - 3z/4 + z^2/16 = 0 is z^2 - 12z + 16 = 0, so z = 6 -+ sqrt(36 - 16), about 1.53 and
    // 10.47.
    assertZeros(s, 1, new double[] {6 - 2 * Math.sqrt(5), 0}, new double[] {6 + 2 * Math.sqrt(5), 0});
  } // end mhepasOfASquareRootGivesBothDeterminants()

  @Test
  public void multipleHoldsTheZerosOfEveryDegree() throws Exception {
    g.click("Multiple");
    g.set("Mutliple", "3");
    String s = g.compute(1, 0, "1");
    // With the top degree 3 each polynomial holds the zeros of degrees 1, 2 and 3 together: 1 + 2
    // + 3 = 6 points.
    for(int i = 0; i < 3; i++) assertEquals(1 + 2 + 3, Gui.points(s, i).size());
  } // end multipleHoldsTheZerosOfEveryDegree()

  @Test
  public void nonDiagonalDegreesAndTheirChecks() throws Exception {
    // Degrees 2,1: the numerator 1+z^2 gives the zeros i and -i as (0, 1) and (0, -1), the
    // denominator 1-2z the zero 0.5.
    String s = g.compute(0, 0, "2,1", "(1+z^2)/(1-2*z)");
    assertZeros(s, 0, new double[] {0, 1}, new double[] {0, -1});
    assertZeros(s, 1, new double[] {0.5, 0});
    Set<String> files = Gui.outputFiles();
    g.set("\"Diagonal\"", "2,1,1");
    // click waits on the event thread, so the refusal is already in the console when it is read.
    g.click("Start");
    assertTrue(g.console().endsWith("\"Non-diagonal\" approximation: input 2 values separated by comma.\n"));
    g.set("\"Diagonal\"", "1,2");
    g.click("Start");
    assertTrue(g.console().endsWith("The first polynomial degree must be higher than the others.\n"));
    assertEquals(files, Gui.outputFiles());
  } // end nonDiagonalDegreesAndTheirChecks()

  private String newFile(Set<String> before, String suffix) {
    // The first file named Result_...<suffix> that was not in before, or null if there is none.
    return Gui.outputFiles().stream().filter(f -> f.startsWith("Result_") && f.endsWith(suffix) && !before.contains(f)).findFirst().orElse(null);
  } // end newFile()

  @Test
  public void createPlotWritesPdfAndEpsAndRefusesAnInvertedRange() throws Exception {
    g.compute(0, 0, "3");
    // Index 1 enables the range fields (index 0 disables them, see WindowTest), so they can be set
    // in the order X, X2, Y, Y2.
    g.choose("Select manual input", 1);
    String[] bounds = {"-2", "2", "-1.5", "1.5"};
    for(int i = 0; i < 4; i++) {
      JTextField f = g.range().get(i);
      String b = bounds[i];
      Gui.edt(() -> f.setText(b));
    }
    Set<String> before = Gui.outputFiles();
    g.click("Create plot");
    String pdf = newFile(before, ".pdf");
    assertTrue(new String(Files.readAllBytes(Paths.get("output", pdf))).startsWith("%PDF"));
    // The .plt file shares the base name of the .pdf and carries the range just set.
    String plt = new String(Files.readAllBytes(Paths.get("output", pdf.replace(".pdf", ".plt"))));
    assertTrue(plt.contains("set xrange [-2:2]\nset yrange [-1.5:1.5]"));
    g.choose("Select between", 1);
    g.click("Create plot");
    // before still holds the names from before the PDF, and the suffix differs, so only the new
    // EPS file is found.
    assertTrue(new String(Files.readAllBytes(Paths.get("output", newFile(before, ".eps")))).startsWith("%!PS-Adobe"));
    before = Gui.outputFiles();
    // X becomes 2, equal to X2, so the range is not increasing and the plot is refused.
    Gui.edt(() -> g.range().get(0).setText("2"));
    g.click("Create plot");
    assertTrue(g.console().endsWith("Range of the plot: initial value must be less than final value.\n"));
    assertEquals(before, Gui.outputFiles());
  } // end createPlotWritesPdfAndEpsAndRefusesAnInvertedRange()
}
