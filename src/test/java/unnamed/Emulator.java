package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Config;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a MIDlet in-process under MicroEmulator with no window (java.awt.headless=true is fine).
 * The MIDlet's classes are loaded (and instrumented) by MicroEmulator's MIDletClassLoader, so
 * game classes referenced directly from test code are a DIFFERENT copy: use type()/get()/set()/call().
 * RMS goes to a fresh temp dir per start() (file record store); restart(): same RMS, new MIDlet.
 */
public final class Emulator {
    /**
     * Raw key codes for key, keyDown and keyUp.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /** URLs passed to MIDlet.platformRequest() (never opened). */
    public static final List<String> platformRequests = new ArrayList<String>();
    private static File rmsHome;
    private static MIDlet midlet;
    private static final InputMethod INPUT = new J2SEInputMethod(); // owns a thread + timer: create once

    private Emulator() {}

    /** Fresh start: new empty RMS, default device (176x220 full-screen Canvas). */
    public static MIDlet start(String midletClass) throws Exception { return start(midletClass, 0, 0, false); }

    /** width/height > 0 selects MicroEmulator's resizable device of that screen size. */
    public static MIDlet start(String midletClass, int width, int height, boolean keepRms) throws Exception {
        // Stops the previous MIDlet, deleting its RMS unless keepRms is set.
        if (midlet != null) stop(keepRms);
        // Makes a new temp dir unless keepRms is set and one already exists.
        if (!keepRms || rmsHome == null) rmsHome = java.nio.file.Files.createTempDirectory("me-rms").toFile();
        // Set through reflection before the MIDlet starts, so its record stores land in rmsHome.
        Field home = Config.class.getDeclaredField("meHome"); // FileRecordStoreManager stores under Config.getConfigPath()
        home.setAccessible(true);
        home.set(null, rmsHome);
        Common common = new Common(new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return INPUT; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            // Resources come from the running MIDlet's class, and so from its class loader.
            public InputStream getResourceAsStream(String n) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(n); }
            // Synchronized because the MIDlet's thread adds while tests read. Returning false
            // tells the MIDlet it does not have to exit for the request.
            public boolean platformRequest(String url) { synchronized (platformRequests) { platformRequests.add(url); } return false; }
        });
        // The file record store keeps RMS on disk under meHome, so restart can reuse it.
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "file"));
        if (width > 0) args.addAll(Arrays.asList("--resizableDevice", "" + width, "" + height));
        args.add(midletClass);
        DeviceEntry dev = new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false);
        Field device = DeviceFactory.class.getDeclaredField("device"); // else initParams keeps the previous start's device
        device.setAccessible(true);
        device.set(null, null);
        common.initParams(args, dev, J2SEDevice.class); // returns true only if it created the device from 'dev'
        // initParams does not fail on its own when no device was made, so this check catches that.
        if (DeviceFactory.getDevice() == null) throw new IllegalStateException("no device");
        common.initMIDlet(true); // constructs the MIDlet and calls startApp() on this thread
        midlet = MIDletBridge.getCurrentMIDlet();
        // Makes sure the running MIDlet is the one asked for, not a leftover.
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) throw new IllegalStateException("MIDlet did not start: " + midlet);
        // Lets events queued by startApp finish before the caller goes on.
        sync();
        return midlet;
    }

    /** Destroys the MIDlet and starts a new instance (new class loader => fresh statics) over the same RMS. */
    public static MIDlet restart(String midletClass) throws Exception { return start(midletClass, 0, 0, true); }

    public static void stop() { stop(false); }

    private static void stop(boolean keepRms) {
        if (midlet != null) {
            // Each teardown step has its own try, so a failure in destroyApp still destroys the
            // context and clears midlet.
            try { MIDletBridge.getMIDletAccess(midlet).destroyApp(true); } catch (Throwable ignored) { }
            try { MIDletBridge.destroyMIDletContext(MIDletBridge.getMIDletContext(midlet)); } catch (Throwable ignored) { }
            midlet = null;
        }
        // The RMS dir is kept for restart and deleted otherwise.
        if (!keepRms && rmsHome != null) { delete(rmsHome); rmsHome = null; }
    }

    private static void delete(File f) {
        // listFiles is null for a plain file. Children go first because a directory is only
        // deleted when empty.
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }

    public static MIDlet midlet() { return midlet; }
    public static File rmsDir() { return rmsHome; }

    /** A class as seen by the running MIDlet (its class loader). */
    public static Class<?> type(String name) throws ClassNotFoundException {
        // Needs a running MIDlet. Loads the class through the MIDlet's loader, not the test's.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    public static Object get(String className, String field) throws Exception { return field(className, field).get(null); }
    public static void set(String className, String field, Object value) throws Exception { field(className, field).set(null, value); }
    /** Instance field of obj (any superclass). */
    public static Object get(Object obj, String field) throws Exception { return field(obj.getClass(), field).get(obj); }

    private static Field field(String className, String name) throws Exception { return field(type(className), name); }
    static Field field(Class<?> c, String name) throws Exception {
        // Walks up the superclasses because getDeclaredField sees only the class's own fields.
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            try { Field f = k.getDeclaredField(name); f.setAccessible(true); return f; } catch (NoSuchFieldException e) { }
        throw new NoSuchFieldException(c.getName() + "." + name);
    }

    /** Calls a static method by name (first match on name and arity). */
    public static Object call(String className, String method, Object... args) throws Exception {
        // With overloads of the same arity, whichever method getDeclaredMethods lists first is
        // called.
        for (Method m : type(className).getDeclaredMethods())
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) { m.setAccessible(true); return m.invoke(null, args); }
        throw new NoSuchMethodException(className + "." + method);
    }

    static DisplayAccess display() { return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess(); }

    public static Displayable current() { DisplayAccess d = display(); return d == null ? null : d.getCurrent(); }

    public static void keyDown(int code) throws InterruptedException { display().keyPressed(code); sync(); }
    public static void keyUp(int code) throws InterruptedException { display().keyReleased(code); sync(); }
    /** Press + release of a raw key code on the current Displayable, delivered on the MIDlet's event thread. */
    public static void key(int code) throws InterruptedException { display().keyPressed(code); display().keyReleased(code); sync(); }

    /**
     * Press and release at the same point, with no drag in between.
     */
    public static void tap(int x, int y) throws InterruptedException { display().pointerPressed(x, y); display().pointerReleased(x, y); sync(); }

    /** Fires the Command with this label on the current Displayable (Forms/Lists/Canvas commands). */
    public static void command(String label) throws Exception { commandWithoutSync(label); sync(); }

    /** command() for a command that ends the MIDlet, whose event thread then cannot be waited for. */
    static void commandWithoutSync(String label) throws Exception {
        final Displayable d = current();
        for (final Command c : commands(d)) {
            // Runs commandAction on the event thread and returns once it is queued.
            if (label.equals(c.getLabel())) { display().getDisplay().callSerially(new Runnable() { public void run() { display().commandAction(c, d); } }); return; }
        }
        throw new IllegalArgumentException("no command '" + label + "' on " + d);
    }

    /** The commands added to a Displayable, in order. */
    static List<Command> commands(Displayable d) throws Exception {
        // getCommands is not public, so it is reached through reflection.
        Method gc = Displayable.class.getDeclaredMethod("getCommands");
        gc.setAccessible(true);
        List<Command> out = new ArrayList<Command>();
        for (Object o : (Vector<?>) gc.invoke(d)) out.add((Command) o);
        return out;
    }

    /** Waits until all queued events/repaints/callSerially of the MIDlet's display are processed. */
    public static void sync() throws InterruptedException {
        if (display() == null) return; // MIDlet has not called Display.getDisplay(this) yet
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after everything queued before it, so the count-down means those
        // events are done.
        display().getDisplay().callSerially(new Runnable() { public void run() { done.countDown(); } });
        // A hung event thread becomes an exception after 10 seconds instead of hanging the test.
        if (!done.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("event thread stuck");
    }

    public static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            if (Boolean.TRUE.equals(cond.call())) return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // A last check after the deadline, so a condition met during the final sleep still counts.
        return Boolean.TRUE.equals(cond.call());
    }

    /** Renders the current Displayable (as its paint() would) into an image, on the event thread. */
    public static BufferedImage screenshot() throws Exception {
        final Displayable d = current();
        final int w = d.getWidth(), h = d.getHeight();
        final Image img = Image.createImage(w, h);
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() { public void run() { try { display().paint(img.getGraphics()); } finally { done.countDown(); } } });
        // The await result is ignored, so a timeout returns whatever had been painted.
        done.await(10, TimeUnit.SECONDS);
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        // TYPE_INT_RGB drops the alpha of the ARGB pixels.
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }
}
