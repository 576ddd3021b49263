/*
 * Runs the TwoDates MIDlet in a headless MicroEmulator and drives its screens through the
 * emulator's display, as a user would. Before each test, start launches the MIDlet. The screen
 * helper waits until a screen with the wanted title is current. The labels and fire helpers read
 * and trigger commands on the current screen's command list. The calc helper chains these steps:
 * it fills the two date fields, fires the command, reads the report or error Alert, then dismisses
 * it with OK so the next call finds the form again.
 */
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// Each test starts TwoDates anew in MicroEmulator, as the phone's host does, and drives its screens.
public class TwoDatesTest {

        @Before
        public void start() {
                // Set before Headless.main so the emulator makes no AWT window.
                System.setProperty("java.awt.headless", "true");
                // Names TwoDates as the MIDlet to start, so each test begins on its first form.
                Headless.main(new String[] { "--appclassloader", "system", "TwoDates" });
        }

        static DisplayAccess display() {
                return MIDletBridge.getMIDletAccess().getDisplayAccess();
        }

        /**
         * Polls up to 100 times at 50 ms, about five seconds, because screens change
         * asynchronously after a command. The title must match exactly.
         */
        static Displayable screen(String title) throws InterruptedException {
                for (int i = 0; i < 100; i++) {
                        Displayable d = display().getCurrent();
                        if ((d != null) && title.equals(d.getTitle())) return d;
                        Thread.sleep(50);
                }
                // fail throws, so the return below only satisfies the compiler.
                fail("no screen " + title);
                return null;
        }

        /**
         * Joins the labels of the current screen's commands, in the emulator's order, each
         * followed by a space. For the start form this gives "Результат Справка Выход " with a
         * trailing space.
         */
        static String labels() {
                String ret = "";
                Vector cmds = display().getCurrentUI().getCommandsUI();
                for (int f = 0; f < cmds.size(); f++)
                        ret = ret + ((CommandUI) cmds.elementAt(f)).getCommand().getLabel() + " ";
                return ret;
        }

        static void fire(String label) {
                Vector cmds = display().getCurrentUI().getCommandsUI();
                for (int f = 0; f < cmds.size(); f++) {
                        Command c = ((CommandUI) cmds.elementAt(f)).getCommand();
                        if (c.getLabel().equals(label)) {
                                // Delivers the command with the current screen as its source, the
                                // same call a key press would make.
                                display().commandAction(c, display().getCurrent());
                                return;
                        }
                }
                // Reached only when no label matches exactly.
                fail("no command " + label);
        }

        // Types both dates, asks for Результат and returns the text of the Alert titled hdr.
        static String calc(String d1, String d2, String hdr) throws InterruptedException {
                Form form = (Form) screen("Введите даты");
                ((TextField) form.get(0)).setString(d1);
                ((TextField) form.get(1)).setString(d2);
                fire("Результат");
                String ret = ((Alert) screen(hdr)).getString();
                // Without dismissing the Alert, a following calc would time out waiting for the
                // form.
                fire("OK");
                return ret;
        }

        @Test
        public void testStart() throws InterruptedException {
                Form form = (Form) screen("Введите даты");
                assertEquals(2, form.size());
                assertEquals("Нач.дата", form.get(0).getLabel());
                assertEquals("Кон.дата", form.get(1).getLabel());
                assertEquals("Результат Справка Выход ", labels());
        }

        @Test
        public void testResult() throws InterruptedException {
                // 22 May 1976 is entered as six digits and 1 Jan 2005 as eight. Both are expected
                // to print the same way.
                assertEquals("22 май 1976 Сб\n01 янв 2005 Сб\nРазн: 10451 дней", calc("220576", "01012005", "Отчёт"));
                // An empty start date is reported as an error, not read as a date.
                assertEquals("В нач.дате\n", calc("", "01012005", "Ошибки ввода:"));
                // the first day of the count, and the last days of year 0000, which is no valid year
                assertEquals("01 янв 0001 Вс\n02 янв 0001 Пн\nРазн: 1 дней", calc("01010001", "02010001", "Отчёт"));
                assertEquals("В нач.дате\n", calc("31120000", "01012005", "Ошибки ввода:"));
        }

        @Test
        public void testHelp() throws InterruptedException {
                screen("Введите даты");
                fire("Справка");
                assertTrue(((Alert) screen("Справка")).getString().startsWith("Мидлет для расчёта разницы между двумя датами."));
        }

        @Test
        public void testExit() throws InterruptedException {
                screen("Введите даты");
                // The loop waits up to about five seconds for the MIDlet to leave.
                fire("Выход");
                // Once told, the host leaves TwoDates and shows its own launcher.
                for (int i = 0; (i < 100) && (MIDletBridge.getCurrentMIDlet() instanceof TwoDates); i++)
                        Thread.sleep(50);
                assertTrue(!(MIDletBridge.getCurrentMIDlet() instanceof TwoDates));
        }

        @Test
        public void testYearWindow() throws InterruptedException {
                // Here year 49 is expected as 2049 and year 50 as 1950. The earlier date is
                // entered second, and the difference is still 36524 days.
                assertEquals("31 дек 2049 Пт\n01 янв 1950 Вс\nРазн: 36524 дней", calc("311249", "010150", "Отчёт"));
        }

        @Test
        public void testLeapDay() throws InterruptedException {
                // 2004 is a leap year but 2005 is not, so only the end date is reported.
                assertEquals("В кон.дате\n", calc("29022004", "29022005", "Ошибки ввода:"));
        }

        @Test
        public void testBadDates() throws InterruptedException {
                // lengths other than 6 and 8, month 00 and 13, day 00 and 31 April
                assertEquals("В нач.дате\nВ кон.дате\n", calc("01010", "0101200", "Ошибки ввода:"));
                // Month 00 in the start date, and month 13 in the end date.
                assertEquals("В нач.дате\nВ кон.дате\n", calc("010005", "011305", "Ошибки ввода:"));
                // Day 00 in the start date, and 31 April in the end date.
                assertEquals("В нач.дате\nВ кон.дате\n", calc("000105", "310405", "Ошибки ввода:"));
        }

        @Test
        public void testOrder() throws InterruptedException {
                // 2004 has 366 days, and swapping the dates must give the same positive count.
                assertTrue(calc("010104", "010105", "Отчёт").endsWith("\nРазн: 366 дней"));
                assertTrue(calc("010105", "010104", "Отчёт").endsWith("\nРазн: 366 дней"));
        }
}
