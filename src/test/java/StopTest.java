import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StopTest extends OpenWindow {
  /** Whether a process has the session name on its command line. */
  private static boolean running(String session) {
    for(File p : new File("/proc").listFiles()) {
      try {
        if(new String(Files.readAllBytes(new File(p, "cmdline").toPath())).contains(session)) return true;
      } catch(Exception ex) {
        // not a process, or it has ended
      }
    }
    return false;
  } // end running()

  @Test
  public void stopEndsTheRunningComputation() throws Exception {
    g.set("\"Diagonal\"", "200");
    g.set("Significant", "2000");
    g.click("Start");
    String session = g.field("The session name").getText();
    Gui.waitFor(() -> running(session));
    g.click("Stop");
    assertTrue(g.console().contains("Computation interrupted"));
    assertTrue(g.button("Start").isEnabled());
    assertFalse(g.button("Stop").isEnabled());
    assertFalse(running(session));
  } // end stopEndsTheRunningComputation()
}
