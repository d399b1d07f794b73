package com.meltatra.jato.view;

import java.util.Map;

/**
 * Describes the content of a tag: text whose tokens stand for the tag's attribute values.
 */
public class JspTagContentDescriptor {

    private String content;
    private boolean expandTokens;
    private JspTagContentTokenDescriptor[] tokens;

    /** Describes the content, whether its tokens are replaced, and the tokens. */
    public JspTagContentDescriptor(String content, boolean expandTokens,
            JspTagContentTokenDescriptor[] tokens) {
        this.content = content;
        this.expandTokens = expandTokens;
        this.tokens = tokens;
    }

    /**
     * Returns the content with each token replaced by the value of its attribute in the map
     * (attribute name to String), or by the token's default when the map has none; a token with
     * neither stays. With token expansion off the content is returned as given.
     */
    public String getContent(Map attributeValues) {
        // With expansion off, neither the tokens nor the map is read, so both may be null.
        if (!expandTokens) {
            return content;
        }
        String result = content;
        // Tokens are replaced in array order, and every occurrence is replaced. A value that
        // contains a later token's text is replaced again. For example, "size=%s" with token "%s"
        // for attribute "size" and {"size":"10"} gives "size=10".
        for (int i = 0; i < tokens.length; i++) {
            // A map value that is not a String throws ClassCastException.
            String value = (String)attributeValues.get(tokens[i].getAttributeName());
            if (value == null) {
                value = tokens[i].getDefaultValue();
            }
            if (value != null) {
                result = result.replace(tokens[i].getToken(), value);
            }
        }
        return result;
    }
}
