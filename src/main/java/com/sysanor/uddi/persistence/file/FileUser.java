/*
 * Turns a user and its profile into a fixed XML element layout for file storage. The static user
 * form writes the id, the admin flag and the groups, then nests the profile form. Text values pass
 * through escapeXml, and the instance form hands itself to the static user form.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserProfile;

public class FileUser extends User {
	
    public FileUser(String userId) throws UDDIException {
        super( userId );
    }

    
    public static String toXML(User user) {
        StringBuffer xml = new StringBuffer();
        
        xml.append("<user>");
        xml.append("<userId>").append(escapeXml(user.getUserId())).append("</userId>");
        xml.append("<isAdmin>").append(user.isAdmin()).append("</isAdmin>");
        
        xml.append("<groups>");
        String[] groups = user.getGroups();
        // A null group array produces an empty groups element instead of failing.
        if (groups != null) {
            for (int i=0; i<groups.length; i++) {
                xml.append("<group>").append(escapeXml(groups[i])).append("</group>");
            }
        }
        xml.append("</groups>");
        
        // The profile is nested inside the user element; the profile and its language must be
        // non-null, since the profile form calls getLanguage on them without a check.
        xml.append(toXML( user.getUserProfile() ));
        
        xml.append("</user>");
        
        return xml.toString();
    }

    
    public static String toXML(UserProfile profile) {
        StringBuffer xml = new StringBuffer();

        xml.append("<profile>");
        
        // The outer lang element wraps the language's code, name and family, and the inner element
        // holding the code reuses the same tag name, so a reader must tell them apart by nesting.
        xml.append("<lang>");
        xml.append("<lang>").append(escapeXml(profile.getLanguage().getLang())).append("</lang>");
        xml.append("<name>").append(escapeXml(profile.getLanguage().getName())).append("</name>");
        xml.append("<family>").append(escapeXml(profile.getLanguage().getFamily())).append("</family>");
        xml.append("</lang>");
        
        // Quota values and the loaded flag are appended without escaping, so their string form is
        // written unchanged.
        xml.append("<quotaEntity>").append(profile.getQuotaEntity()).append("</quotaEntity>");
        xml.append("<quotaMessageSize>").append(profile.getQuotaMessageSize()).append("</quotaMessageSize>");
        xml.append("<quotaService>").append(profile.getQuotaService()).append("</quotaService>");
        xml.append("<quotaBinding>").append(profile.getQuotaBinding()).append("</quotaBinding>");
        xml.append("<quotaAssertion>").append(profile.getQuotaAssertion()).append("</quotaAssertion>");
        xml.append("<quotaTModel>").append(profile.getQuotaTModel()).append("</quotaTModel>");
        
        xml.append("<isLoaded>").append(profile.isLoaded()).append("</isLoaded>");
        
        xml.append("</profile>");

        return xml.toString();
    }


    /**
     * Resolves to the static User overload, so the output matches FileUser.toXML(this) exactly.
     */
    public String toXML() {
        return toXML(this);
    }

    private static String escapeXml(Object value) {
        // A null value is written as empty text, so a missing language part reads back as null.
        // The five XML special characters are replaced: "a<b&c" is written as "a&lt;b&amp;c".
        String text = (value == null) ? "" : String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
}
