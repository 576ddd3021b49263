/*
 * Reads two dates typed as digits on a MIDlet form, turns each into a running day count, and shows
 * both dates with their weekdays and the number of days between them in an alert. The Result
 * command drives the flow. s2d parses and checks one field and leaves the parsed day, month and
 * year in shared static fields. dateStr then formats them before the second s2d call overwrites
 * them. dayOfWeek maps a day count to a weekday label, lz zero-pads numbers for display, Help
 * shows fixed text and Exit goes through destroyApp.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class TwoDates extends MIDlet implements CommandListener {

        /**
         * commandAction tells the three commands apart by identity, and their priorities 1 to 3
         * set their order in the menu.
         */
        private Command prCalc = new Command("Результат", Command.SCREEN, 1);
        private Command prHelp = new Command("Справка", Command.SCREEN, 2);
        private Command prExit = new Command("Выход", Command.SCREEN, 3);
        static TextField tfD1;
        static TextField tfD2;
        /**
         * Side outputs of s2d, set only on a successful parse, so after a failed call they still
         * hold the previous date.
         */
        static int ty, tm, td;

        public void startApp() {
                Form myForm = new Form("Введите даты");
                // NUMERIC with a maximum size of 8 fits the longest accepted form DDMMYYYY; s2d
                // also accepts six digits.
                tfD1 = new TextField("Нач.дата","",8,TextField.NUMERIC);
                myForm.append(tfD1);
                tfD2 = new TextField("Кон.дата","",8,TextField.NUMERIC);
                myForm.append(tfD2);
                myForm.addCommand(prCalc);
                myForm.addCommand(prHelp);
                myForm.addCommand(prExit);
                Display.getDisplay(this).setCurrent(myForm);
                myForm.setCommandListener(this);
        }

        public void pauseApp() {}

        public void destroyApp(boolean unconditional) {
                // Clears the screen before notifyDestroyed tells the platform the MIDlet has
                // ended; the Exit command calls this with unconditional false.
                Display.getDisplay(this).setCurrent(null);
                notifyDestroyed();
        }

        public void commandAction(Command c, Displayable d) {
                if (c == prCalc) {
                        String er = "";
                        int Dt1 = s2d(tfD1.getString());
                        // Must run right after the first s2d call, because the second call
                        // replaces td, tm and ty.
                        String Ds1 = dateStr(td,tm,ty);
                        int Dt2 = s2d(tfD2.getString());
                        String Ds2 = dateStr(td,tm,ty);
                        String hdr = "Ошибки ввода:";
                        if (Dt1 < 0) er = er + "В нач.дате\n";
                        if (Dt2 < 0) er = er + "В кон.дате\n";
                        // The report branch runs only when neither date added an error line to er.
                        if (er == "") {
                                hdr = "Отчёт";
                                er = er + Ds1 + " " + dayOfWeek(Dt1) + "\n" + Ds2 + " " + dayOfWeek(Dt2) + "\n";
                                int prom;
                                // Absolute difference, so the order of the dates does not matter:
                                // 220576 gives 721511 and 050803 gives 731447, a difference of
                                // 9936 days.
                                if (Dt1 > Dt2) prom = Dt1-Dt2; else prom = Dt2-Dt1;
                                er = er + "Разн: " + Integer.toString(prom) + " дней";
                        }
                        Alert al = new Alert(hdr);
                        al.setTimeout(Alert.FOREVER);
                        al.setString(er);
                        Display.getDisplay(this).setCurrent(al);
                }
                if (c == prExit) {
                        destroyApp(false);
                }
                if (c == prHelp) {
                        Alert al = new Alert("Справка");
                        al.setTimeout(Alert.FOREVER);
                        al.setString(
"Мидлет для расчёта разницы между двумя датами.\nПравила: Введите начальную и конечную даты в формате ДДММГГ или ДДММГГГГ. \nВ случае, если введена дата в коротком представлении (ДДММГГ), значение года более 50 будет воспринято, как 1900 + ВВОД.\nПример: \n220576 = 22 мая 1976 года.\n050803 = 5 августа 2003 года.\nВ отчёте будут отображены начальная и конечная даты с указанием дня недели, а также разница между указанными датами.\n\nЗАО \"Пример\", (с)2005 г.\nwww.sample.example - Программы для юристов.");
                        Display.getDisplay(this).setCurrent(al);
                }
        }

        public String dayOfWeek(int d) {
                String[] st = new String[] { "Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс" };
                // Day 1 is 1 January of year 1 in this count. For 22 May 1976 (day 721511),
                // (721511 + 5) % 7 = 5 gives "Сб", and day 1 gives "Вс".
                return st[(d + 5) % 7];
        }

        public String dateStr(int xd, int xm, int xy) {
                String[] mth = new String[] { "янв", "фев", "мар", "апр", "май", "июн", "июл", "авг", "сен", "окт", "ноя", "дек" };
                String ret;
                if ((xm > 0) && (xm < 13)) {
                        // Pads the day to two digits and the year to four, so day 5, month 8, year
                        // 2003 gives "05 авг 2003"; a month outside 1 to 12 gives "?".
                        ret = lz(xd, 2) + " " + mth[xm-1] + " " + lz(xy, 4);
                } else {
                        ret = "?";
                }
                return ret;
        }

        public String lz(int d, int l) {
                String ret = Integer.toString(d);
                // Prepends zeros until the string has length l and leaves longer strings as they
                // are, so lz(7,2) is "07" and lz(1976,2) stays "1976".
                while (ret.length() < l)
                        ret = "0" + ret;
                return ret;
        }

        // Parses DDMMYY or DDMMYYYY into a running day number; -1 if invalid.
        // On success the parsed day, month and year are kept in td, tm, ty.
        public int s2d(String s) {
                int ret = -1;
                int dd, mm, yy;
                // Trimming lets surrounding spaces through; any length other than 6 or 8 skips
                // parsing and returns -1.
                String xs = s.trim();
                if ((xs.length() == 6) || (xs.length() == 8)) {
                        try {
                                String ts = xs.substring(0, 2);
                                dd = Integer.parseInt(ts);
                                ts = xs.substring(2, 4);
                                mm = Integer.parseInt(ts);
                                if (xs.length()==6) {
                                        ts = xs.substring(4, 6);
                                        yy = Integer.parseInt(ts);
                                        // Two-digit years below 50 become 20xx and 50 or above
                                        // become 19xx, so 03 becomes 2003 and 76 becomes 1976.
                                        if(yy<50) yy = yy + 2000; else yy = yy + 1900;
                                } else {
                                        ts = xs.substring(4, 8);
                                        yy = Integer.parseInt(ts);
                                }
                                if ((mm > 0) && (mm < 13) && (yy > 0)) {
                                        int[] wy = new int[] { 31,29,31,30,31,30,31,31,30,31,30,31 };
                                        int[] ny = new int[] { 31,28,31,30,31,30,31,31,30,31,30,31 };
                                        int wg = ny[mm-1];
                                        // Every year divisible by 4 counts as leap, both for this
                                        // month length and in the day count below, so 29 February
                                        // 1900 is accepted.
                                        if (yy%4==0) wg = wy[mm-1];
                                        if ((dd > 0) && (dd < (wg + 1))) {
                                                int xmm = 0;
                                                if (mm>1) {
                                                        // Adds up the lengths of the months before mm; for
                                                        // May 1976 that is 31+29+31+30 = 121.
                                                        for (int f=0;f< mm-1;f++) {
                                                                if (yy%4==0) xmm = xmm + wy[f]; else xmm = xmm + ny[f];
                                                        }
                                                }
                                                // Days in earlier years plus one leap day per four
                                                // years. For 22 May 1976: 22 + 121 + 1975*365 + 493
                                                // = 721511. Year 0000 is refused above and gives -1, which
                                                // the caller reports as an input error.
                                                ret = dd + xmm + (yy-1)*365 + (yy-1)/4;
                                                td = dd; tm = mm; ty = yy;
                                        }
                                }
                        } catch (Exception e) {
                                // A parseInt failure on any two- or four-digit piece ends here and
                                // marks the date invalid.
                                ret = -1;
                        }
                }
                return ret;
        }
}
