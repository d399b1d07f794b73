/*
 * Presents a date as three drop-down choice children (month, day, year) and keeps the date itself
 * in a model field as a java.sql.Date. Before rendering, beginDisplay fills the choice lists and
 * copies the bound date's month, day and year into the children. After a submit,
 * mapRequestParameters reads the three children back and writes the rebuilt date to the model. One
 * lazily built, lenient Calendar, tied to the optional time zone and locale, is shared by these
 * paths and by the single-field getters and setters. Those getters and setters load the bound date
 * into that calendar before reading or changing a field.
 */
package com.sun.jatox.view;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.SimpleChoice;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class DateView extends BasicContainerView
implements DisplayField {

    /**
     * Rebuilt per instance on each display, because the labels depend on this view's monthFormat.
     */
    protected Choice MONTH_CHOICES[] = null;
    /**
     * Day choices never vary, so one array built at class load is shared by every instance; every
     * month offers all 31 days.
     */
    protected static Choice DAY_CHOICES[] = null;
    protected Choice YEAR_CHOICES[] = null;

    /**
     * Label and value are the same string, "1" through "31".
     */
    static
    {
        ArrayList   d = new ArrayList();
        for (int i = 1; i <= 31; i++)
        {
            d.add(new SimpleChoice((new Integer(i)).toString(),
                                   (new Integer(i)).toString()));
        }
        DAY_CHOICES = (Choice[])d.toArray(new Choice[d.size()]);
    }

    public static final String DEFAULT_URL
        = "/com/sun/jatox/view/DateView.jsp";

    /**
     * Evaluated once when the class loads, so the default range is the load-time year plus or
     * minus 50, which gives 101 year choices.
     */
    public static final int DEFAULT_MAX_YEAR_VAL
        = Calendar.getInstance().get(Calendar.YEAR) + 50;

    public static final int DEFAULT_MIN_YEAR_VAL
        = Calendar.getInstance().get(Calendar.YEAR) - 50;

    /**
     * Inclusive bounds for the year list; beginDisplay rejects a minimum greater than the maximum.
     */
    private int yearChoiceMin = DEFAULT_MIN_YEAR_VAL;
    private int yearChoiceMax = DEFAULT_MAX_YEAR_VAL;


    public static final boolean DEFAULT_MINICAL_DISPLAY_VAL = false;
    private boolean miniCalVisible = false;

    private String pageletURL = DEFAULT_URL;

    private String monthFormat = "MMMM";

    public static final String CHILD_MONTH = "month";
    public static final String CHILD_DAY = "day";
    public static final String CHILD_YEAR = "year";


    /**
     * Built lazily from the parent's default model when unset; see getModelReference.
     */
    private ModelReference modelReference;

    private ModelFieldBinding modelFieldBinding;

    private DisplayFieldDescriptor descriptor;

    private boolean visible;

    /**
     * Cached calendar; null means getCalendar must rebuild it, which setTimeZone and setLocale
     * force.
     */
    private Calendar cal        = null;

    private TimeZone tz;

    private Locale locale;


    public DateView(View parent, String name) {
        super(parent, name);
        // The three names are registered here so that createChildReserved can build each child on
        // demand.
        registerChildren();
        visible = true;
    }

    private void registerChildren() {

        registerChild(CHILD_MONTH,
                      BasicChoiceDisplayField.class);
        registerChild(CHILD_DAY,
                      BasicChoiceDisplayField.class);
        registerChild(CHILD_YEAR,
                      BasicChoiceDisplayField.class);

    }

    /**
     * Each of the three registered names gets a new BasicChoiceDisplayField with this view as
     * parent; any other name falls through to the superclass.
     */
    protected View createChildReserved(String name) {

        if (name.equals(CHILD_MONTH)) {

            BasicChoiceDisplayField child = new BasicChoiceDisplayField(this,
                                                            CHILD_MONTH);
            return child;
        } else if (name.equals(CHILD_DAY)) {

            BasicChoiceDisplayField child = new BasicChoiceDisplayField(this,
                                                            CHILD_DAY);
            return child;
        } else if (name.equals(CHILD_YEAR)) {

            BasicChoiceDisplayField child = new BasicChoiceDisplayField(this,
                                                            CHILD_YEAR);
            return child;
        } else {

            return super.createChildReserved(name);
        }
    }

    public BasicChoiceDisplayField getMonthChild() {
        return (BasicChoiceDisplayField)getChild(CHILD_MONTH);
    }

    public BasicChoiceDisplayField getDayChild() {
        return (BasicChoiceDisplayField)getChild(CHILD_DAY);
    }

    public BasicChoiceDisplayField getYearChild() {
        return (BasicChoiceDisplayField)getChild(CHILD_YEAR);
    }

    /**
     * Replaces the child's content with this view's qualified name.
     */
    public String endCompNameDisplay(ChildContentDisplayEvent event)
    throws Exception {
        return getQualifiedName();
    }

    /**
     * The result simply reflects the miniCalVisible flag.
     */
    public boolean beginMiniCalDisplay(ChildDisplayEvent event)
    throws Exception {
        if (isMiniCalVisible()) {
            return true;
        }
        return false;
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        // Checked on every display because both bounds can be changed by setters after
        // construction.
        if (yearChoiceMin > yearChoiceMax)
        {
            throw new RuntimeException("Minimum Display Value for " +
                                            "Year choice is greater than " +
                                            "the Maximum Display Value");
        }

        ArrayList   d = new ArrayList();
        // The loop is inclusive: a minimum of 10 and a maximum of 12 yields "10", "11" and "12".
        for (int i = yearChoiceMin; i <= yearChoiceMax; i++)
        {
            d.add(new SimpleChoice(  (new Integer(i)).toString(),
                                                (new Integer(i)).toString()));
        }
        YEAR_CHOICES = (Choice[])d.toArray(new Choice[d.size()]);
        getYearChild().setChoices(YEAR_CHOICES);

        // Labels are formatted with monthFormat in the JVM default locale and zone, not this
        // view's; values are zero-based Calendar indexes, so the first month has value "0".
        ArrayList   months  = new ArrayList();
        SimpleDateFormat    sdf =
                                        new SimpleDateFormat(monthFormat);
        Calendar    c   = Calendar.getInstance(TimeZone.getDefault());
        // Start from the first day so short months do not roll over
        c.set(Calendar.DATE, 1);
        for (int i = 0; i < 12; i++)
        {
            c.set(Calendar.MONTH, i);
            months.add(new SimpleChoice(sdf.format(c.getTime()),
                                                (new Integer(i)).toString()));
        }
        MONTH_CHOICES   = (Choice[])months.toArray(new Choice[months.size()]);
        getMonthChild().setChoices(MONTH_CHOICES);

        getDayChild().setChoices(DAY_CHOICES);

        // With no bound date the shared calendar keeps its previous time, which is its creation
        // moment on first use, so the children then show that day.
        Calendar    cc  = getCalendar();

        Date    date    = getDateValue();
        if (date != null)
        {
            cc.setTimeInMillis(date.getTime());
        }

        // Written as the zero-based index so it matches the values in MONTH_CHOICES.
        getMonthChild().setValue(
                                (new Integer(cc.get(Calendar.MONTH))).toString());

        getDayChild().setValue(
                                (new Integer(cc.get(Calendar.DATE))).toString());

        getYearChild().setValue(
                                (new Integer(cc.get(Calendar.YEAR))).toString());

        // The superclass display step runs only after the children hold their choices and values.
        super.beginDisplay(event);
    }

    public void mapRequestParameters(HttpServletRequest request)
    throws ModelControlException {
        // The superclass copies the request into the children first, and the three reads below
        // depend on that.
        super.mapRequestParameters(request);

        // The month arrives as the zero-based index that beginDisplay gave the month choices.
        int month = TypeConverter.asInt(
                                getDisplayFieldValue(CHILD_MONTH));

        int day = TypeConverter.asInt(
                                getDisplayFieldValue(CHILD_DAY));

        int year = TypeConverter.asInt(
                                getDisplayFieldValue(CHILD_YEAR));

        // The calendar is lenient, so day 31 with month index 3 (a 30-day month) becomes day 1 of
        // month index 4; time-of-day fields keep whatever the cached calendar held.
        Calendar    cc  = getCalendar();
        cc.set(Calendar.YEAR, year);
        cc.set(Calendar.MONTH, month);
        cc.set(Calendar.DATE, day);

        setValue(new Date(cc.getTimeInMillis()));
    }

    public void setTimeZone(TimeZone tz)
    {
        // Dropping the cached calendar makes getCalendar rebuild it with the new zone on next use.
        cal = null;
        this.tz = tz;
    }

    public TimeZone getTimeZone()
    {
        return tz;
    }

    public void setLocale(Locale l)
    {
        cal = null;
        this.locale = l;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Each overload stores the moment as a java.sql.Date, the type that getDateValue converts to.
     */
    public void setDate(java.util.Date date)
    {
        setValue( new Date(date.getTime()));
    }

    public void setDate(Calendar cal)
    {
        setValue(new Date(cal.getTimeInMillis()));
    }

    public void setDate(Date date)
    {
        setValue(date);
    }

    public Date getDate()
    {
        return getDateValue();
    }

    /**
     * Loads the bound date into the shared calendar, replaces one field and writes the whole
     * moment back. With no bound date, the calendar's previous time is the base. Leniency makes
     * month 12 roll into the next year.
     */
    public void setMonth(int month)
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);

        cc.set(Calendar.MONTH, month);
        setValue(new Date(cc.getTimeInMillis()));
    }

    /**
     * Reads from the bound date when present, otherwise from whatever time the shared calendar
     * last held.
     */
    public int getMonth()
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);
        return cc.get(Calendar.MONTH);
    }

    /**
     * Same load-modify-store sequence as setMonth; a day beyond the month's length rolls into the
     * following month.
     */
    public void setDayOfMonth(int date)
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);

        cc.set(Calendar.DAY_OF_MONTH, date);
        setValue(new Date(cc.getTimeInMillis()));
    }

    public int getDayOfMonth()
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);
        return cc.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same load-modify-store sequence as setMonth, changing only the year.
     */
    public void setYear(int year)
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);

        cc.set(Calendar.YEAR, year);
        setValue(new Date(cc.getTimeInMillis()));
    }

    public int getYear()
    {
        Calendar    cc  = getCalendar();
        setCalendarTime(cc);
        return cc.get(Calendar.YEAR);
    }

    /**
     * Not checked here; beginDisplay throws if the minimum ends up above the maximum.
     */
    public void setYearChoiceMin(int min) {
        yearChoiceMin = min;
    }

    public int getYearChoiceMin() {
        return yearChoiceMin;
    }

    public void setYearChoiceMax(int max) {

        yearChoiceMax = max;
    }

    public int getYearChoiceMax() {
        return yearChoiceMax;
    }

    public void setMiniCalVisible(boolean b) {
        miniCalVisible = b;
    }
    public boolean isMiniCalVisible() {
        return miniCalVisible;
    }

    public void setPageletURL(String url) {
        pageletURL = url;
    }
    public String getPageletURL() {
        return pageletURL;
    }

    public void setMonthFormat(String format) {
        monthFormat = format;
    }
    public String getMonthFormat() {
        return monthFormat;
    }

    public DisplayFieldDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DisplayFieldDescriptor value) {
        descriptor = value;
    }

    /**
     * Values go through the model field binding against the model reference, so the view holds no
     * date of its own.
     */
    public Object getValue() {
        return getModelFieldBinding().getValue(getModelReference());
    }

    public Object[] getValues() {

        return getModelFieldBinding().getValues(getModelReference());
    }

    public void setValue(Object obj) {

        getModelFieldBinding().setValue(getModelReference(), obj);
    }

    public void setValues(Object[] obj) {

        getModelFieldBinding().setValues(getModelReference(), obj);
    }

    /**
     * A null model value renders as the empty string.
     */
    public String stringValue() {
        Object o = getModelFieldBinding().getValue(getModelReference());
        return o != null ? o.toString() : "";
    }

    /**
     * The default binding uses this view's own name as the field name.
     */
    public ModelFieldBinding getModelFieldBinding() {

        if (modelFieldBinding == null) {

            modelFieldBinding = new ModelFieldBinding(getName());
        }
        return modelFieldBinding;
    }

    public void setModelFieldBinding(ModelFieldBinding mfb) {

        modelFieldBinding = mfb;
    }

    /**
     * Only a ContainerView parent supplies a default model; otherwise null is returned and the
     * lookup is repeated on the next call.
     */
    public ModelReference getModelReference() {

        if (modelReference == null) {

            if ((getParent() instanceof ContainerView)) {

                modelReference = new SimpleModelReference(
                                            ((ContainerView)getParent())
                                                .getDefaultModel());
            } else {

                modelReference = null;
            }
        }
        return modelReference;
    }

    public void setModelReference(ModelReference mr) {

        modelReference = mr;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Falls back to the JVM default zone and locale when none was set. Leniency lets out-of-range
     * fields from mapRequestParameters and the setters roll over.
     */
    protected Calendar getCalendar() {
        if (cal == null) {
            TimeZone    timeZone    = getTimeZone();
            if (timeZone == null) {
                timeZone    = TimeZone.getDefault();
            }
            Locale      l           = getLocale();
            if (l == null) {
                l           = Locale.getDefault();
            }
            cal    = Calendar.getInstance(timeZone, l);
            cal.setLenient(true);
        }
        return cal;
    }


    /**
     * Converts a non-null bound value with the "sqldate" conversion, and a null model value gives
     * null. A null conversion result fails the instanceof test and raises
     * IllegalArgumentException.
     */
    private Date getDateValue() {
        Object    o     = getValue();

        Date date = null;

        if (o != null)
        {
            date = (Date)TypeConverter.asType("sqldate", o);
            if ( !(date instanceof Date))
            {
                throw new IllegalArgumentException("Bound model field "
                                                    + "is not a Date");
            }
        }
        return date;
    }


    /**
     * With no bound date the calendar is left unchanged.
     */
    private void setCalendarTime(Calendar c)
    {
        Date d = getDateValue();

        if (d != null)
        {
            c.setTime(d);
        }
    }

}
