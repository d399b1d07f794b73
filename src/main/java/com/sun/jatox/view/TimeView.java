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
import com.meltatra.jato.view.event.DisplayEvent;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * A component with Hours, Minutes and AM/PM fields.
 */
public class TimeView extends BasicContainerView implements DisplayField {

  /**
   * Shared by all instances and filled once in the static block; callers must not change the array
   * contents.
   */
  protected static Choice[] HOUR24_CHOICES = null;
  protected static Choice[] HOUR12_CHOICES = null;
  protected Choice[] MINUTE_CHOICES = null;
  protected static Choice[] AMPM_CHOICES = null;
  public static final String DEFAULT_URL = "/com/sun/jatox/view/TimeView.jsp";
  public static final boolean DEFAULT_MILITARY_TIME = false;
  public static final int DEFAULT_MINUTE_INTERVAL = 1;

  static {
    ArrayList hours24 = new ArrayList();
    for (int i = 0; i <= 23; i++) {
      hours24.add(new SimpleChoice(new Integer(i).toString(),
                                   new Integer(i).toString()));
    }
    HOUR24_CHOICES = (Choice[]) hours24.toArray(new Choice[hours24.size()]);

    ArrayList hours12 = new ArrayList();
    for (int i = 1; i <= 12; i++) {
      hours12.add(new SimpleChoice(new Integer(i).toString(),
                                   new Integer(i).toString()));
    }
    HOUR12_CHOICES = (Choice[]) hours12.toArray(new Choice[hours12.size()]);

    ArrayList ampm = new ArrayList();
    // The stored values are Calendar.AM and Calendar.PM, which mapRequestParameters compares with.
    ampm.add(new SimpleChoice("AM", new Integer(Calendar.AM)));
    ampm.add(new SimpleChoice("PM", new Integer(Calendar.PM)));
    AMPM_CHOICES = (Choice[]) ampm.toArray(new Choice[ampm.size()]);
  }

  // instance variables

  private Calendar cal = null;
  private TimeZone tz;
  private Locale locale;
  private String pageletURL = DEFAULT_URL;
  private boolean militaryTime = DEFAULT_MILITARY_TIME;
  private int minuteInterval = DEFAULT_MINUTE_INTERVAL;
  
  public static final String CHILD_HOUR = "hour";
  public static final String CHILD_MINUTE = "minute";
  public static final String CHILD_AMPM = "ampm";
  private ModelReference modelReference;
  private ModelFieldBinding modelFieldBinding;
  private DisplayFieldDescriptor descriptor;
  private boolean visible;

  /**
   * Construct a TimeView component
   * @param parent parent container containing this component
   * @param name the component's name
   */
  public TimeView(View parent, String name) {
    super(parent, name);
    registerChildren();
    visible = true;
  }

  /**
   * Register the child components used in this view.
   */
  private void registerChildren() {
    registerChild(CHILD_HOUR, BasicChoiceDisplayField.class);
    registerChild(CHILD_MINUTE, BasicChoiceDisplayField.class);
    registerChild(CHILD_AMPM, BasicChoiceDisplayField.class);
  }

  /**
   * Create child for specified name, reserved for use by framework.
   * Names other than the hour, minute and AM/PM children are passed
   * on to the superclass.
   * @param name name of the child to create
   * @return the View object for the child
   */
  protected View createChildReserved(String name) {
    if (name.equals(CHILD_HOUR)) {
      return new BasicChoiceDisplayField(this, CHILD_HOUR);
    }
    if (name.equals(CHILD_MINUTE)) {
      return new BasicChoiceDisplayField(this, CHILD_MINUTE);
    }
    if (name.equals(CHILD_AMPM)) {
      return new BasicChoiceDisplayField(this, CHILD_AMPM);
    }
    return super.createChildReserved(name);
  }

  /**
   * Get BasicChoiceDisplayField Hour child object.
   * @return the hour child
   */
  public BasicChoiceDisplayField getHourChild() {
    return (BasicChoiceDisplayField) getChild(CHILD_HOUR);
  }

  /**
   * Get BasicChoiceDisplayField Minute child object.
   * @return the minute child
   */
  public BasicChoiceDisplayField getMinuteChild() {
    return (BasicChoiceDisplayField) getChild(CHILD_MINUTE);
  }

  /**
   * Get BasicChoiceDisplayField Ampm child object.
   * @return the AM/PM child
   */
  public BasicChoiceDisplayField getAmpmChild() {
    return (BasicChoiceDisplayField) getChild(CHILD_AMPM);
  }

  // DisplayField interface methods

  /**
   * Called before displaying the component. Fills the hour, minute and
   * AM/PM choices and selects the values matching the bound time.
   * @param event the display event
   */
  public void beginDisplay(DisplayEvent event) throws ModelControlException {
    if(militaryTime) {
      getHourChild().setChoices(HOUR24_CHOICES);
    }
    else {
      getHourChild().setChoices(HOUR12_CHOICES);
    }
    ArrayList minutes = new ArrayList();
    String lbl = null;
    // The step is minuteInterval, so with an interval of 15 the choices are 00, 15, 30 and 45; an
    // interval of zero or less never ends this loop, and an interval above 59 leaves only 00.
    for (int i = 0; i < 60; i = i + minuteInterval) {
      lbl = "";
      if (i < 10)
        lbl += "0";
      lbl += i;
      minutes.add(new SimpleChoice(lbl, new Integer(i).toString()));
    }
    // Rebuilt on every display because the interval is per instance, unlike the shared hour and
    // AM/PM arrays.
    MINUTE_CHOICES = (Choice[]) minutes.toArray(new Choice[minutes.size()]);
    getMinuteChild().setChoices(MINUTE_CHOICES);

    Calendar cc = getCalendar();
    Time date = getTimeValue();
    // With no bound time the calendar keeps whatever it last held, which is the creation time on
    // first use, so an empty field shows that time instead of a blank.
    if (date != null) {
      cc.setTimeInMillis(date.getTime());
    }

    // The current minute is selected even when it is not one of the offered choices, for example
    // 07 with an interval of 15.
    getMinuteChild().setValue(new Integer(cc.get(Calendar.MINUTE)).toString());

    if(! militaryTime) {
      getAmpmChild().setChoices(AMPM_CHOICES);
      getAmpmChild().setVisible(true);
      getAmpmChild().setValue(new Integer(cc.get(Calendar.AM_PM)));
      int hourofday = cc.get(Calendar.HOUR_OF_DAY);
      // Calendar.HOUR reports both midnight and noon as 0, so these two are shown as 12 to match
      // the 1 to 12 choices.
      if (hourofday == 0 || hourofday == 12)
        getHourChild().setValue(new Integer(12).toString());
      else {
        getHourChild().setValue(new Integer(cc.get(Calendar.HOUR)).toString());
      }
    }
    else {
      getAmpmChild().setVisible(false);
      getHourChild().setValue(new Integer(cc.get(Calendar.HOUR_OF_DAY)).toString());      
    }
    super.beginDisplay(event);
  }

  /**
   * Reads the submitted hour, minute and AM/PM values and stores the
   * resulting time in the bound model field.
   */
  public void mapRequestParameters(HttpServletRequest request) throws ModelControlException{
    // The children must pick up the submitted values before they are read below.
    super.mapRequestParameters(request);
    int hour  = TypeConverter.asInt(getDisplayFieldValue(CHILD_HOUR));
    int minute  = TypeConverter.asInt(getDisplayFieldValue(CHILD_MINUTE));
    // Only the hour and minute are set, so the date, seconds and milliseconds come from whatever
    // the shared calendar last held.
    Calendar cc = getCalendar();
    cc.set(Calendar.MINUTE, minute);
    if(! militaryTime) {
      int ampm  = TypeConverter.asInt(getDisplayFieldValue(CHILD_AMPM));
      // The AM/PM choice carries Calendar.AM (0) or Calendar.PM (1); 12 PM stays 12, 1 PM becomes
      // 13 and 12 AM becomes 0.
      if(ampm == Calendar.PM && hour != 12)
        hour += 12;
      if(ampm == Calendar.AM && hour == 12)
        hour = 0;
      cc.set(Calendar.HOUR_OF_DAY, hour);
    }
    else {
      cc.set(Calendar.HOUR_OF_DAY, hour);
    }
    // The time of day is stored in the bound model field, not in the children.
    setValue(new Time(cc.getTimeInMillis()));
  }

  // simplified API for working with the Time directly

  /** Set the time property directly from java.util.Date. */
  public void setTime(Date time) {
    setValue(new Time(time.getTime()));
  }

  /** Set the time property directly from java.sql.Time. */
  public void setTime(Time time) {
    setValue(time);
  }

  /** Get the value as java.sql.Time. */
  public Time getTime() {
    return getTimeValue();
  }

  /** Set the hour. */
  public void setHour(int hour) {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    // In 12-hour mode the hour is taken as Calendar.HOUR within the current AM/PM half, so
    // setHour(3) in the afternoon gives 15:00.
    if(militaryTime)
      cc.set(Calendar.HOUR_OF_DAY, hour);
    else
      cc.set(Calendar.HOUR, hour);
    setValue(new Time(cc.getTimeInMillis()));
  }

  /** Get the hour. */
  public int getHour() {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    // Calendar.HOUR_OF_DAY with military time on, so 15:00 reads as 15; else Calendar.HOUR.
    if(militaryTime)
      return cc.get(Calendar.HOUR_OF_DAY);
    else
      return cc.get(Calendar.HOUR);
  }

  /** Set the minute. */
  public void setMinute(int minute) {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    cc.set(Calendar.MINUTE, minute);
    setValue(new Time(cc.getTimeInMillis()));
  }

  /** Get the minute. */
  public int getMinute() {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    return cc.get(Calendar.MINUTE);
  }

  /** Set AM/PM. */
  public void setAmpm(int ampm) {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    cc.set(Calendar.AM_PM, ampm);
    setValue(new Time(cc.getTimeInMillis()));       
  }

  /** Get AM/PM. */
  public int getAmpm() {
    Calendar cc = getCalendar();
    setCalendarTime(cc);
    return cc.get(Calendar.AM_PM);    
  }

  /** Sets the value of the military time configuration parameter. */
  public void setMilitaryTime(boolean b) {
    militaryTime = b;    
  }

  /** Returns true if the component is using military time. */
  public boolean isMilitaryTime() {
    return militaryTime;    
  }
  
  public void setMinuteInterval(int interval) {
    minuteInterval = interval;
  }
  
  public int getMinuteInterval() {
    return minuteInterval;
  }


  // optional compound component API

  /**
   * Sets the pageletURL property.
   * This URL is used to construct the pagelet.
   * @param url the URL for the pagelet
   */
  public void setPageletURL(String url) {
    pageletURL = url;
  }

  /**
   * Returns the pageletURL property.
   * @return the URL used for constructing the pagelet
   */
  public String getPageletURL() {
    return pageletURL;
  }

  /**
   * Set the TimeZone. When set to <code>null</code>, the TimeZone will be
   * set to the default time zone from
   * {@link java.util.TimeZone#getDefault()}.
   */
  public void setTimeZone(TimeZone tz) {
    // Dropping the cached calendar makes the next getCalendar build one in the new zone.
    cal = null;
    this.tz = tz;
  }

  /**
   * Get the TimeZone. If the TimeZone was not set, this method will
   * return <code>null</code>.
   */
  public TimeZone getTimeZone() {
    return tz;
  }

  /** 
   * Set the Locale. When set to <code>null</code>, the locale will be
   * set to the default locale from 
   * {@link java.util.Locale#getDefault()}.
   */
  public void setLocale(Locale l) {
    // Dropping the cached calendar makes the next getCalendar build one for the new locale.
    cal = null;
    locale = l;
  }

  /** 
   * Get the Locale. If the Locale was not set, this method will
   * return <code>null</code>.
   */
  public Locale getLocale() {
    return locale;
  }

  // DisplayField inherited interface methods (see DisplayField)

  /**
   * Returns the descriptor associated with this component
   * @return the descriptor associated with this component
   */
  public DisplayFieldDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Sets the descriptor for this component
   * @param value the new value
   */
  public void setDescriptor(DisplayFieldDescriptor value) {
    descriptor = value;
  }

  /**
   * Gets the value of the bound model field
   * @return the value of the bound model field
   */
  public Object getValue() {
    return getModelFieldBinding().getValue(getModelReference());
  }
  
  /**
   * Gets the values of the bound model field
   * @return the values of the bound model field
   */
  public Object[] getValues() {
    return getModelFieldBinding().getValues(getModelReference());
  }

  /**
   * Sets the value of the bound model field
   * @param obj the new value
   */
  public void setValue(Object obj) {
    getModelFieldBinding().setValue(getModelReference(), obj);
  }

  /**
   * Sets the values of the bound model field
   * @param obj the new values
   */
  public void setValues(Object[] obj) {
    getModelFieldBinding().setValues(getModelReference(), obj);
  }
  
  /**
   * Return the string value
   * @return the string value of the bound model field, or the empty string
   */
  public String stringValue() {
    Object o = getModelFieldBinding().getValue(getModelReference());
    return (o != null) ? o.toString() : "";
  }

  /** 
   * Get the model field binding which is associated to a {@link com.meltatra.jato.model.ModelControl}.
   * @return the model field binding
   */
  public ModelFieldBinding getModelFieldBinding() {
    if (modelFieldBinding == null) {
      modelFieldBinding = new ModelFieldBinding(getName());
    }
    return modelFieldBinding;
  }
  
  /**
   * Set the model field binding which is associated to a {@link com.meltatra.jato.model.ModelControl}.
   * @param mfb the new model field binding
   */
  public void setModelFieldBinding(ModelFieldBinding mfb) {
    modelFieldBinding = mfb;
  }

  /**
   * Get the model reference object. If none was set, a reference to the
   * parent's default model is created.
   * @return the reference
   */
  public ModelReference getModelReference() {
    // The reference is resolved once and then kept; if the parent is not a ContainerView this
    // stays null and is looked up again on the next call.
    if (modelReference == null) {
      if (getParent() instanceof ContainerView) {
        modelReference = new SimpleModelReference(
          ((ContainerView)getParent()).getDefaultModel());
      } else {
        modelReference = null;
      }
    }
    return modelReference;
  }

  /**
   * Sets the model reference for this component.
   * The reference links this component to a ModelControl by a model
   * instance object. Passing a null falls back to the parent's default model.
   *
   * @param mr the model reference or null
   */
  public void setModelReference(ModelReference mr) {
    modelReference = mr;
  }

  /**
   * Set the visible flag.
   */
  public void setVisible(boolean b) {
    visible = b;
  }

  /**
   * Get the visible flag.
   */
  public boolean isVisible() {
    return visible;
  }

  // helper methods

  /** Retrieve the Calendar. */
  protected Calendar getCalendar() {
    // The calendar is cached and shared by all the getters and setters here, so each of them first
    // reloads it from the model before reading or changing fields.
    if (cal == null) {
      TimeZone tz = getTimeZone();
      if (tz == null) {
        tz = TimeZone.getDefault();
      }

      Locale l = getLocale();
      if (l == null) {
        l = Locale.getDefault();
      }

      cal = Calendar.getInstance(tz, l);
      // Lenient mode lets out-of-range values such as minute 75 roll over into the next hour
      // instead of failing.
      cal.setLenient(true);
    }
    return cal;
  }

  /** Get time value from model as java.sql.Time. */
  private Time getTimeValue() {
    Object o = getValue();
    Time t = null;
    if (o != null) {
      // Any model value that TypeConverter can turn into a java.sql.Time is accepted; a conversion
      // that yields null is reported as a wrong field type.
      t = (Time)TypeConverter.asType("sqltime", o);
      if (!(t instanceof Time)) {
        throw new IllegalArgumentException(
          "Bound model field is not a Time");
      }
    }
    return t;
  }

  /** Set the Calendar object time from the model. */
  private void setCalendarTime(Calendar c) {
    // A null model value leaves the calendar unchanged, so the setters then work on the last
    // loaded time.
    Time d = getTimeValue();
    if (d != null) {
      c.setTime(d);
    }
  }
}
