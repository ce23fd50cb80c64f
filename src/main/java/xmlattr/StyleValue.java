/*
 * Reads the attributes of the XML element at the parser's current position against
 * Styleable.ATTRIBUTES. It stores at most one typed value per element in a map, keyed by the
 * element's name attribute. parseAttributes collects the name, a reference flag and the last value
 * attribute read, together with its type code. setValue passes that code through TypeMapper.map to
 * pick which field holds the value.
 */
package xmlattr;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

import mapping.TypeMapper;

public final class StyleValue {
    public int type;
    public boolean reference;

    public boolean boolValue;
    public int intValue;
    public int colorValue; // encoded color
    public float floatValue; // dimension or float value
    public String stringValue;

    public StyleValue() {
    }

    /**
     * Keeps the other value's type but not its reference flag, then stores the new object. The
     * object's class must match what that type expects, or setValue's cast fails.
     */
    public StyleValue(StyleValue value, Object object) {
        reference = false;
        type = value.type;
        setValue(object);
    }

    public static void parseAttributes(Context context,
            XmlResourceParser parser, HashMap attributeMap) {
        int type = 0;
        String name = null;
        Object val = null;
        boolean reference = false;
        // The array only lists attributes present on the element. Each getIndex result is a
        // position in Styleable.ATTRIBUTES, which the case labels below match.
        TypedArray styledAttrs = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleable.ATTRIBUTES);
        int N = styledAttrs.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = styledAttrs.getIndex(i);

            switch (attr) {
            case 0:
                name = styledAttrs.getString(attr);
                // Only the first letter is upper-cased, so "color" becomes "Color".
                if(name != null && name.length() > 0) 
                	name = "" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                
                break;
            case 10:
                // Index 10 also sets the name, so if both 0 and 10 are present, whichever is read
                // later supplies it.
                name = styledAttrs.getString(attr);
                reference = true;
                break;
            case 1:
                val = new Boolean(styledAttrs.getBoolean(attr, false));
                type = 6;
                break;
            case 3:
                val = new Integer(styledAttrs.getColor(attr, 0));
                type = 3;
                break;

            case 2:
                val = new Integer(styledAttrs.getColor(attr, 0));
                type = 4;
                break;

            // getDimension already returns pixels, and applyDimension scales that number by
            // density again. For example, 10 px at density 2 gives 20.
            case 7:
                float h = styledAttrs.getDimension(attr, 0);
                h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, context.getResources().getDisplayMetrics());
                val = new Float(h);
                type = 7;
                break;

            case 4:
                val = new Float(styledAttrs.getDimension(attr, 0));
                type = 7;
                break;

            case 5:
                // A missing float reads as NaN rather than 0.
                val = new Float(styledAttrs.getFloat(attr, Float.NaN));
                type = 2;
                break;

            case 6:
                val = new Integer(styledAttrs.getInteger(attr, -1));
                type = 1;
                break;

            case 8:
                // If the value is not a resource reference, the raw integer is used instead, still
                // with -1 as the fallback.
                val = new Integer(styledAttrs.getResourceId(attr, -1));
                if(val.equals(-1))
                	val = new Integer(styledAttrs.getInt(attr, -1));
                type = 8;
                break;

            case 9:
                val = styledAttrs.getString(attr);
                type = 5;
                break;

            }
        }

        // Several value attributes leave only the last one read. With no name or no value nothing
        // is stored, but the array is still recycled.
        if(name != null && val != null)
		{
            StyleValue value = new StyleValue();
            value.type = type;
            value.reference = reference;
            // store the value
            value.setValue(val);
            attributeMap.put(name, value);
		}
        styledAttrs.recycle();
    }
    
    // Store the attribute value based on its type
    public final void setValue(Object object) {
    	// TypeMapper.map turns the parser's type code into the field slot. Each cast must match
    	// the object stored for that type. A slot not listed here leaves every field unchanged.
    	switch (TypeMapper.map(type)) {
    	case 2:
    	case 3:
    		colorValue = ((Integer) object).intValue();
    		break;

    	case 5:
    		boolValue = ((Boolean) object).booleanValue();
    		break;

    	case 1:
    	case 6:
    		floatValue = ((Float) object).floatValue();
    		break;

    	case 0:
    	case 7:
    		intValue = ((Integer) object).intValue();
    		break;

    	case 4:
    		stringValue = (String) object;
    		break;
    	}
	}
}
