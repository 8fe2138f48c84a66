package com.elnetec.zadviser.api.events;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This is a convenience class which can be extended to help generate the value
 * for complex events which are structured as fixed-length fields concatenated
 * together.
 *
 */
public abstract class ComplexEventData implements IZAdviserEventData
{
    private static final String LENGTH_EXCEEDED_FORMAT = "Field '%s' has a value of '%s' which exceeds the defined length of %d";  
    private static final String LAYOUT_NOT_DEFINED_FORMAT = "Layout for field '%s' is not defined";  

    /**
     * The maximum allowable length for values of all fields combined.
     */
    public static final int MAX_VALUE_LENGTH = 44;

    /**
     * The length of the laid out fields added thus far
     */
    protected int totalLength = 0;

    /**
     * The ordered lengths for the values
     */
    protected Map<String, Integer> orderedValueLengths = new LinkedHashMap<String, Integer>();

    /**
     * The values associated with the layouts
     */
    protected Map<String, String> values = new HashMap<String, String>();

    /*
     * This is overridden in subclasses to provide the layout for event fields
     */
    protected abstract void defineLayout();

    /**
     * The constructor runs overridable methods, so subclass field initializers have not run yet
     * when defineLayout executes. Shared fields are added first, so they lead the value.
     */
    public ComplexEventData()
    {
        defineSharedLayout();
        defineLayout();
    }

    /**
     * Subclasses can override this if they are using the same event data layout as another ComplexEventData
     * subclass to avoid having to provide the same field layout again. This should be kept idempotent at all costs.
     */
    protected void defineSharedLayout()
    {
    }

    @Override
    public final String getValue()
    {
        StringBuilder valueBuilder = new StringBuilder();
        // The LinkedHashMap keeps the order of the addField calls. Every field is padded to its
        // full length, so the result always has totalLength characters. For example, with fields
        // A(3) and B(2), A="x" and B unset, the value is "x" plus four spaces.
        for (Map.Entry<String, Integer> entry : orderedValueLengths.entrySet())
        {
            valueBuilder.append(padValue(values.get(entry.getKey()), entry.getValue()));
        }
        return valueBuilder.toString();
    }

    /**
     * Pads the value on the right with spaces up to the given length. A null
     * value is treated as an empty string.
     * 
     * @param value the value being formatted
     * @param length the length of the value
     * @return the formatted value
     */
    private String padValue(String value, Integer length)
    {
        return StringUtils.rightPad((value != null ? value : ""), length);
    }

    /**
     * Adds the specified field to the layout of the event data. The order in
     * which the fields are added will be the order in which they are added to
     * the value of the event. This is meant to be called by subclasses when
     * overriding {@link #defineLayout()}.
     * 
     * @param field the name of the field which will be provided a value
     * @param length the number of expected characters of that field
     */
    protected final void addField(String field, int length)
    {
        // A repeated field name throws. A defineSharedLayout that adds a field also added by
        // defineLayout fails the same way.
        if (orderedValueLengths.containsKey(field))
        {
            throw new IllegalArgumentException(String.format("Field '%s' was already added.", field));
        }

        totalLength += length;
        // The limit applies to the sum of all field lengths. For example, 40 already laid out plus
        // a 5-character field makes 45 and throws.
        if (totalLength > MAX_VALUE_LENGTH)
        {
            throw new IllegalArgumentException(String.format("The total length for this event data exceeds the max length of %d", MAX_VALUE_LENGTH));
        }

        orderedValueLengths.put(field, length);
    }

    /**
     * Sets the value associated with the given field name which must have been
     * added via {@link #addField(String, int)} and whose length must not be
     * exceeded. If leading characters are necessary please add them at a lower
     * layer.
     * 
     * @param field name of the field to be given a new value
     * @param value value of the field
     */
    protected final void setValue(String field, String value)
    {
        if (!orderedValueLengths.containsKey(field))
        {
            throw new IllegalArgumentException(String.format(LAYOUT_NOT_DEFINED_FORMAT, field));
        }

        int length = orderedValueLengths.get(field);
        // A null value is accepted and is written as spaces across the whole field.
        if (value != null && value.length() > length)
        {
            throw new IllegalArgumentException(String.format(LENGTH_EXCEEDED_FORMAT, field, value, length));
        }
        values.put(field, value);
    }

    /**
     * Sets the value associated with the given field name which must have been
     * added via {@link #addField(String, int)} and whose length must not be
     * exceeded. The value is left-padded with zeros to the field length.
     * 
     * @param field name of the field to be given a new value
     * @param value value of the field
     */
    protected final void setValue(String field, int value)
    {
        if (!orderedValueLengths.containsKey(field))
        {
            throw new IllegalArgumentException(String.format(LAYOUT_NOT_DEFINED_FORMAT, field));
        }

        int length = orderedValueLengths.get(field);
        // The number is zero-filled on the left, so 42 in a 4-character field becomes "0042". The
        // value 12345 stays 5 characters long and throws.
        String formattedValue = StringUtils.leftPad(String.valueOf(value), length, "0");

        if (formattedValue.length() > length)
        {
            throw new IllegalArgumentException(String.format(LENGTH_EXCEEDED_FORMAT, field, value, length));
        }
        values.put(field, formattedValue);
    }

    /**
     * Sets the value associated with the given field name which must have been
     * added via {@link #addField(String, int)} and whose length must = 1.
     * 
     * @param field name of the field to be given a new value
     * @param value value of the field (true or false)
     */
    protected final void setValue(String field, boolean value)
    {
        if (!orderedValueLengths.containsKey(field))
        {
            throw new IllegalArgumentException(String.format(LAYOUT_NOT_DEFINED_FORMAT, field));
        }

        int length = orderedValueLengths.get(field);
        // A boolean is stored as "Y" or "N", so its field must be defined with a length of exactly
        // 1.
        if (length != 1)
        {
            throw new IllegalArgumentException(String.format("Boolean fields are expected to be defined with a length of 1. Field '%s' was defined with a length of '%d'.", field, length));
        }
        values.put(field, (value ? "Y" : "N"));
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Product Code: '%s'", getEventType().getProductInfo().getProductCode()));
        sb.append(String.format(", Event ID: '%s'", getEventType().getEventId()));
        sb.append(String.format(", Value: '%s'", getValue()));
        return sb.toString();
    }
}
