/*
 * Renders a date-and-time picker as six drop-down children (month, day, year, hour, minute, AM/PM)
 * and binds it to one model field that holds a Timestamp. Before rendering, beginDisplay builds
 * each child's choices and selects them from the bound value. On submit, mapRequestParameters
 * reads the children back into the Timestamp. Every date and time operation goes through one
 * cached Calendar that keeps its state between calls. Changing the time zone or locale drops that
 * Calendar, and the next read rebuilds it.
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

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * This view presents a date/time selection choice with/without time, also
 * optionally displaying a mini-calendar that enables users the ability to
 * select dates visually
 */
public class DateTimeView extends BasicContainerView
    implements
    	DisplayField
{
    /**
     * Both year bounds are fixed once, when the class loads, from the current year at that moment.
     * If that year is 2024, the defaults are 1974 and 2074.
     */
    public static final int DEFAULT_MIN_YEAR_VAL =
	Calendar.getInstance().get(Calendar.YEAR) - 50;
    public static final int DEFAULT_MAX_YEAR_VAL =
	Calendar.getInstance().get(Calendar.YEAR) + 50;
    public static final boolean DEFAULT_MINICAL_DISPLAY_VAL = false;
    public static final String DEFAULT_URL =
	"/com/sun/jatox/view/DateTimeView.jsp";
    public static final boolean DEFAULT_MILITARY_TIME = false;
    public static final int DEFAULT_MINUTE_INTERVAL = 1;
    
    /**
     * Month, year and minute choices are per instance because they depend on instance settings and
     * are rebuilt on every beginDisplay. The static arrays never change after the static
     * initializer and are shared by all instances.
     */
    protected Choice[] MONTH_CHOICES = null;
    protected static Choice[] DAY_CHOICES = null;
    protected Choice[] YEAR_CHOICES = null;
    protected static Choice[] HOUR24_CHOICES = null;
    protected static Choice[] HOUR12_CHOICES = null;
    protected Choice[] MINUTE_CHOICES = null;
    protected static Choice[] AMPM_CHOICES = null;
    /**
     * Built lazily by getCalendar and reused, so fields set on it, such as seconds and
     * milliseconds, carry over into later reads and writes.
     */
    private Calendar cal = null;
    private TimeZone tz;
    private Locale locale;
    private int yearChoiceMin = DEFAULT_MIN_YEAR_VAL;
    private int yearChoiceMax = DEFAULT_MAX_YEAR_VAL;
    private boolean miniCalVisible = DEFAULT_MINICAL_DISPLAY_VAL;
    private boolean militaryTime = DEFAULT_MILITARY_TIME;
    private int minuteInterval = DEFAULT_MINUTE_INTERVAL;
    private String pageletURL = DEFAULT_URL;
    private String monthFormat = "MMMM";

    /**
     * constants for children of the DateTimeView.
     */
    public static final String CHILD_MONTH = "month";
    public static final String CHILD_DAY = "day";
    public static final String CHILD_YEAR = "year";
    public static final String CHILD_HOUR = "hour";
    public static final String CHILD_MINUTE = "minute";
    public static final String CHILD_AMPM = "ampm";

    private ModelReference modelReference;
    private ModelFieldBinding modelFieldBinding;
    private DisplayFieldDescriptor descriptor;
    /**
     * Kept apart from the container's own state and returned by isVisible.
     */
    private boolean visible;

    static {
    	
    	ArrayList hours24 = new ArrayList();
    	for (int i = 0; i <= 23; i++)
	    hours24.add(new SimpleChoice(new Integer(i).toString(), 
		new Integer(i).toString()));
	// Values run from "0" to "23" and labels match them, so the hour child's value can be passed
	// straight to Calendar.HOUR_OF_DAY.
	HOUR24_CHOICES = (Choice[]) hours24.toArray(
	    new Choice[hours24.size()]);
	
	ArrayList hours12 = new ArrayList();
	for (int i = 1; i <= 12; i++)
	    hours12.add(new SimpleChoice(new Integer(i).toString(), 
		new Integer(i).toString()));
	// The 12-hour list starts at 1 and ends at 12, so midnight and noon both appear as "12".
	// beginDisplay and mapRequestParameters handle that conversion.
	HOUR12_CHOICES = (Choice[]) hours12.toArray(
	    new Choice[hours12.size()]);
	
	ArrayList ampm = new ArrayList();
	// The values are Integer objects for Calendar.AM and Calendar.PM, not strings.
	// mapRequestParameters compares them with those constants after TypeConverter.asInt.
	ampm.add(new SimpleChoice("AM", new Integer(Calendar.AM)));
	ampm.add(new SimpleChoice("PM", new Integer(Calendar.PM)));
	AMPM_CHOICES = (Choice[])ampm.toArray(new Choice[ampm.size()]);
	
	ArrayList days = new ArrayList();
	for (int i = 1; i <= 31; i++)
	    days.add(new SimpleChoice(new Integer(i).toString(), 
		new Integer(i).toString()));
	// All 31 days are always offered whatever the month. With the lenient calendar, a day past the
	// month's end rolls forward, for example February 30 becomes early March.
	DAY_CHOICES = (Choice[]) days.toArray(new Choice[days.size()]);
    }

    /**
     * Constructor with parent and name.
     * @param parent The parent view.
     * @param name The name of the view.
     */
    public DateTimeView(View parent, String name) {
	super(parent, name);
	// Registering the six names lets the container route requests for these children to
	// createChildReserved.
	registerChildren();
	visible = true;
    }

    private void registerChildren() {
	registerChild(CHILD_MONTH, BasicChoiceDisplayField.class);
	registerChild(CHILD_DAY, BasicChoiceDisplayField.class);
	registerChild(CHILD_YEAR, BasicChoiceDisplayField.class);
	registerChild(CHILD_HOUR, BasicChoiceDisplayField.class);
	registerChild(CHILD_MINUTE, BasicChoiceDisplayField.class);
	registerChild(CHILD_AMPM, BasicChoiceDisplayField.class);
    }

    /**
     * Creates the child for the given name. It performs the following
     * tasks :
     * 		<UL>
     *		<LI>creates a choice field for the date/time child names</LI>
     *		<LI>otherwise calls super's createChildReserved</LI>
     * 		</UL>
     * @param name the name of the child
     *
     * @return the view object of requested name.
     */
    protected View createChildReserved(String name) {
	
	View child = null;

	/**
	 * Create a BasicChoiceDisplayField child for each date/time part
	 */
	if (name.equals(CHILD_MONTH)) {
	    child = new BasicChoiceDisplayField(this, CHILD_MONTH);
	} else if (name.equals(CHILD_DAY)) {
	    child = new BasicChoiceDisplayField(this, CHILD_DAY);
	} else if (name.equals(CHILD_YEAR)) {
	    child = new BasicChoiceDisplayField(this, CHILD_YEAR);
	} else if (name.equals(CHILD_HOUR)) {
	    child = new BasicChoiceDisplayField(this, CHILD_HOUR);
	} else if (name.equals(CHILD_MINUTE)) {
	    child = new BasicChoiceDisplayField(this, CHILD_MINUTE);
	} else if (name.equals(CHILD_AMPM)) {
	    child = new BasicChoiceDisplayField(this, CHILD_AMPM);
	} else {
	    // Names other than the six date parts fall through to the container's default handling.
	    child = super.createChildReserved(name);
	}
	return child;
    }
    
    public BasicChoiceDisplayField getMonthChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_MONTH);
    }
    public BasicChoiceDisplayField getDayChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_DAY);
    }
    public BasicChoiceDisplayField getYearChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_YEAR);
    }
    public BasicChoiceDisplayField getHourChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_HOUR);
    }
    public BasicChoiceDisplayField getMinuteChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_MINUTE);
    }
    public BasicChoiceDisplayField getAmpmChild() {
	return (BasicChoiceDisplayField) getChild(CHILD_AMPM);
    }

    /**
     * Process the display event for this view. 
     * @param event containing the state of the current display event.
     */
    public void beginDisplay(DisplayEvent event) 
	throws ModelControlException {	
	// This check runs before any choice is built, so a bad range fails the display with nothing
	// changed on the children.
	if (yearChoiceMin > yearChoiceMax)
    	    throw new RuntimeException("Minimum Display Value for Year choice "
    	        + "is greater than the Maximum Display Value");
    	
    	ArrayList years = new ArrayList();
    	// Both bounds are inclusive, and label and value are the same string. With bounds 2000 and
    	// 2002 the year child gets "2000", "2001" and "2002".
    	for (int i = yearChoiceMin; i <= yearChoiceMax; i++)
	    years.add(new SimpleChoice(new Integer(i).toString(), 
		new Integer(i).toString()));
	YEAR_CHOICES = (Choice[]) years.toArray(new Choice[years.size()]);
	getYearChild().setChoices(YEAR_CHOICES);

	ArrayList months = new ArrayList();
	// Labels come from monthFormat in the JVM default locale and time zone, not the view's own
	// locale. Values are "0" to "11", the zero-based Calendar.MONTH numbers.
	SimpleDateFormat sdf = new SimpleDateFormat(monthFormat);
	Calendar c = Calendar.getInstance(TimeZone.getDefault());
	// start from the first day so that setting a shorter month does not roll over
	c.set(Calendar.DAY_OF_MONTH, 1);
	for (int i = 0; i < 12; i++) {
	    c.set(Calendar.MONTH, i);
	    months.add(new SimpleChoice(sdf.format(c.getTime()), 
	        new Integer(i).toString()));
	}
	MONTH_CHOICES = (Choice[]) months.toArray(new Choice[months.size()]);
	getMonthChild().setChoices(MONTH_CHOICES);
	
	getDayChild().setChoices(DAY_CHOICES);
	
	if (militaryTime)
	    getHourChild().setChoices(HOUR24_CHOICES);
	else
	    getHourChild().setChoices(HOUR12_CHOICES);	
	
	ArrayList minutes = new ArrayList();
	String lbl = null;
	// minuteInterval is the step between offered minutes. With 15 the labels are "00", "15", "30"
	// and "45", while the values stay unpadded: "0", "15", "30" and "45".
	for (int i = 0; i < 60; i += minuteInterval) {
	    lbl = "";
	    if (i < 10)
	        lbl += "0";
	    lbl += i;
	    minutes.add(new SimpleChoice(lbl, new Integer(i).toString()));
	}
	MINUTE_CHOICES = (Choice[])minutes.toArray(new Choice[minutes.size()]);
	getMinuteChild().setChoices(MINUTE_CHOICES);

	// This is the shared cached calendar. When no value is bound it is left as it is, so the
	// selections show whatever time it last held. On a fresh calendar that is the moment it was
	// created.
	Calendar cc = this.getCalendar();
	/**
	 * get the value of bound field and update the selected values.
	 */
	Timestamp date = getTimestampValue();
	if (date != null)
	    cc.setTimeInMillis(date.getTime());
	// Selected values are the same strings the choice lists use as values, so the matching entries
	// show as selected.
	getMonthChild().setValue(new Integer(cc.get(Calendar.MONTH)).toString());
    	getDayChild().setValue(
    	    new Integer(cc.get(Calendar.DAY_OF_MONTH)).toString());
    	getYearChild().setValue(new Integer(cc.get(Calendar.YEAR)).toString());
    	getMinuteChild().setValue(
    	    new Integer(cc.get(Calendar.MINUTE)).toString());
        if (!militaryTime) {
    	    getAmpmChild().setChoices(AMPM_CHOICES);
    	    getAmpmChild().setVisible(true);
    	    // The selected value is the Integer form of Calendar.AM_PM, which matches the Integer
    	    // values in AMPM_CHOICES.
    	    getAmpmChild().setValue(new Integer(cc.get(Calendar.AM_PM)));
    	    int hourofday = cc.get(Calendar.HOUR_OF_DAY);
            // Calendar.HOUR gives 0 for both midnight and noon, but the 12-hour list has no "0",
            // so those two hours are shown as "12". For 15:00 the hour is 3 and AM/PM is PM.
            if (hourofday == 0 || hourofday == 12) 
                getHourChild().setValue(new Integer(12).toString());
            else
    	        getHourChild().setValue(new Integer(cc.get(Calendar.HOUR)).toString());
    	} else {
    	    getAmpmChild().setVisible(false);
    	    getHourChild().setValue(new Integer(cc.get(Calendar.HOUR_OF_DAY)).toString());
    	}  
	// The parent's display step runs only after every child's choices and values are set.
	super.beginDisplay(event); 
    }

    /**
     * Maps the parameters in the request to the field values.
     * @param request The HttpServletRequest from which the parameter
     * values must be obtained
     */
    public void mapRequestParameters(HttpServletRequest request) 
	throws ModelControlException {
        // The parent maps the request into the children first, so the reads below see the values
        // just submitted.
        super.mapRequestParameters(request);
        int month = TypeConverter.asInt(
            getDisplayFieldValue(CHILD_MONTH));
        int day = TypeConverter.asInt(
            getDisplayFieldValue(CHILD_DAY));
        int year = TypeConverter.asInt(
            getDisplayFieldValue(CHILD_YEAR));
        int hour = TypeConverter.asInt(
            getDisplayFieldValue(CHILD_HOUR));
	int minute = TypeConverter.asInt(
	    getDisplayFieldValue(CHILD_MINUTE));
	// Seconds and milliseconds are not set here, so they keep whatever the cached calendar already
	// held.
	Calendar cc = this.getCalendar();
	cc.set(Calendar.YEAR, year);
	cc.set(Calendar.MONTH, month);
	cc.set(Calendar.DAY_OF_MONTH, day);
	cc.set(Calendar.MINUTE,minute);
	if (!militaryTime){
	    int ampm = TypeConverter.asInt(
	    	getDisplayFieldValue(CHILD_AMPM));
	    // This turns 12-hour input into a 24-hour hour: 3 PM becomes 15, 12 PM stays 12, and 12 AM
	    // becomes 0.
	    if (ampm == Calendar.PM && hour != 12)
	        hour +=12;
	    if (ampm == Calendar.AM && hour == 12)
	        hour = 0;
	    cc.set(Calendar.HOUR_OF_DAY, hour);
	} else
	    cc.set(Calendar.HOUR_OF_DAY,hour);
	// All five fields are set before the time is read, so the lenient calendar works out the
	// instant in a single step.
	setValue(new Timestamp(cc.getTimeInMillis()));
    }
    
    public String endCompNameDisplay(ChildContentDisplayEvent event)
            throws Exception {
	// Returns the fully qualified name of this view.
	return getQualifiedName();
    }

    
    /**
     * begin display mini cal only when isMiniCalVisible.
     * @param event Display Event.
     * @throws Exception
     * @return boolean
     */
    public boolean beginMiniCalDisplay(ChildDisplayEvent event)
            throws Exception {
	// A true result lets the mini-calendar content render, and false skips it.
	if (isMiniCalVisible())
	    return true;
	return false;
    }

    public void setDate(Date date) {	
	setValue(new Timestamp(date.getTime()));
    }
    
    public void setDate(Calendar cal) {
	setValue(new Timestamp(cal.getTimeInMillis()));
    }
    
    public void setDate(Timestamp t) {
	setValue(t);
    }

    public Timestamp getDate() {
	return getTimestampValue();
    }
 
    public void setMonth(int month) {
	// Each setter below follows the same steps: copy the bound Timestamp into the cached calendar,
	// change one field, and write the result back through setValue. With nothing bound, the
	// calendar's existing time is the starting point.
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	cc.set(Calendar.MONTH, month);
	setValue(new Timestamp(cc.getTimeInMillis()));
    }

    public int getMonth() {
	// Each getter loads the bound value into the cached calendar first, so it reports that value,
	// or the calendar's last time when nothing is bound.
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	return cc.get(Calendar.MONTH);
    }
    
    public void setDayOfMonth(int date) {
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	cc.set(Calendar.DAY_OF_MONTH, date);
	setValue(new Timestamp(cc.getTimeInMillis()));	
    }
    
    public int getDayOfMonth() {
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	return cc.get(Calendar.DAY_OF_MONTH);
    }

    public void setYear(int year) {
	Calendar cc = getCalendar();
    	setCalendarTime(cc);
	cc.set(Calendar.YEAR, year);
	setValue(new Timestamp(cc.getTimeInMillis()));	
    }
    
    public int getYear() {
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	return cc.get(Calendar.YEAR);
    }
    
    public void setHour(int hour) {
	Calendar cc = getCalendar();
    	setCalendarTime(cc);
    	// In 12-hour mode, Calendar.HOUR takes 0 to 11 and keeps the current AM/PM half. Setting 3
    	// on a PM time gives 15:00.
    	if (militaryTime)
	    cc.set(Calendar.HOUR_OF_DAY, hour);
	else
	    cc.set(Calendar.HOUR, hour);
	setValue(new Timestamp(cc.getTimeInMillis()));	
    }
    
    public int getHour() {
        Calendar cc = getCalendar();
	setCalendarTime(cc);
    	if (militaryTime)
            return cc.get(Calendar.HOUR_OF_DAY);
        else
            return cc.get(Calendar.HOUR);
    }
    
    public void setMinute(int minute) {
	Calendar cc = getCalendar();
    	setCalendarTime(cc);
	cc.set(Calendar.MINUTE, minute);
	setValue(new Timestamp(cc.getTimeInMillis()));
    }
    
    public int getMinute() {
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	return cc.get(Calendar.MINUTE);
    }
    
    public void setAmpm(int ampm) {
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	cc.set(Calendar.AM_PM, ampm);
	setValue(new Timestamp(cc.getTimeInMillis()));
    }
    
    public int getAmpm(){
	Calendar cc = getCalendar();
	setCalendarTime(cc);
	return cc.get(Calendar.AM_PM);
    }

    public void setTimeZone(TimeZone tz) {
        // Dropping the cached calendar makes getCalendar rebuild it with the new zone on its next
        // call.
        cal = null;
    	this.tz = tz;
    }

    public TimeZone getTimeZone() {
	return tz;
    } 

    public void setLocale(Locale l) {
	// The cached calendar is dropped here for the same reason as in setTimeZone.
	cal = null;
	this.locale = l;
    }
    
    public Locale getLocale() {
	return locale;
    }
    
    public void setYearChoiceMin(int min) {
    	// Neither year bound is checked here. beginDisplay rejects a minimum above the maximum.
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
    
    public void setMilitaryTime(boolean b) {
    	militaryTime = b;
    }
    
    public boolean isMilitaryTime() {
    	return militaryTime;
    }
    
    public void setMinuteInterval(int interval) {
    	minuteInterval = interval;
    }
    
    public int getMinuteInterval() {
    	return minuteInterval;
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

    public Object getValue() {
        // The value and the other accessors below all pass through the field binding to the model
        // reference.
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

    public String stringValue() {
        Object o = getModelFieldBinding().getValue(getModelReference());
        // A null value becomes an empty string, never "null".
        return (o != null) ? o.toString() : "";
    }

    public ModelFieldBinding getModelFieldBinding() {
        if (modelFieldBinding == null)
            modelFieldBinding = new ModelFieldBinding(getName());
	return modelFieldBinding;
    }

    public void setModelFieldBinding(ModelFieldBinding mfb) {
   	modelFieldBinding = mfb;
    }
    
    public ModelReference getModelReference() {
        if (modelReference == null) {
            // The reference comes from the parent's default model. If the parent is not a
            // ContainerView the reference stays null, and the lookup is tried again on the next
            // call.
            if (getParent() instanceof ContainerView)
                modelReference = 
                    new SimpleModelReference(
                        ((ContainerView)getParent()).getDefaultModel());
            else
                modelReference = null;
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
    
    protected Calendar getCalendar() {
	if (cal  == null) {
	    TimeZone timeZone = getTimeZone();
	    if (timeZone == null)
	        timeZone = TimeZone.getDefault();
	    Locale l = getLocale();
	    if (l == null)
	        l = Locale.getDefault();
            // The calendar uses the view's time zone and locale when they are set, and the JVM
            // defaults otherwise.
            cal = Calendar.getInstance(timeZone, l);
	    // Leniency lets out-of-range fields roll over instead of failing. Day 31 in a 30-day month
	    // moves into the next month.
	    cal.setLenient(true);
        }
        return cal;
    }

    private Timestamp getTimestampValue() {
	Object o = getValue();
        Timestamp t = null;
        if (o != null) {
            // The bound value, whatever its stored type, is converted to a Timestamp here.
            t = (Timestamp) TypeConverter.asType("sqltimestamp", o);
            // A non-null value that does not convert to a Timestamp, including a conversion that
            // returns null, raises this error.
            if (!(t instanceof Timestamp))
                throw new IllegalArgumentException(
                            "Bound model field is not a " +
                            "Timestamp");
        }
        return t;
    }
    
    private void setCalendarTime(Calendar c) {
	Timestamp d = getTimestampValue();
	// With no bound value the calendar is left unchanged, so callers keep its previous time.
	if (d != null)
	    c.setTime(d);
    }
    
}
