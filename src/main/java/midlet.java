/*
 * Entry point: the first start creates one PetCanvas bound to this MIDlet, and every start or
 * resume shows that same canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class midlet extends MIDlet
{
  private PetCanvas canvas;

  public void startApp()
  {
    if (this.canvas == null) {
     this.canvas = new PetCanvas(this);
    }
    Display.getDisplay(this).setCurrent(this.canvas);
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }
}
