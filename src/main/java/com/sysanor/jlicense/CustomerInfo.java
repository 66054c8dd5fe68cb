/*
 * Holds a customer's name, company and e-mail and renders them as a self-closing customer XML
 * element; only the name takes part in the checked string, so company and e-mail can change
 * without affecting signature verification.
 */
package com.sysanor.jlicense;

public class CustomerInfo implements XMLReadable, CheckedElement {
   
   private String customerName = null;
   private String customerCompany = null;
   private String customerEmail = null;

   public CustomerInfo(String customerName, String customerCompany, String customerEmail) {
      this.customerName = customerName;
      this.customerCompany = customerCompany;
      this.customerEmail = customerEmail;
   }

   /**
    * A null name is returned as null here, which LicenseInfo then appends as the text "null".
    */
   public String asCheckedString() {
      return customerName;
   }

    /**
     * Get the formatted XML representation
     * @return The XML representation
     */   
   public String toXML() {
      StringBuffer sb = new StringBuffer();
         sb.append("<customer name=\"").append(customerName).append("\" company=\"")
               .append(customerCompany).append("\" email=\"")
               .append(customerEmail).append("\" />");
      return sb.toString();
   }

   public String getCustomerName() {
      return customerName;
   }
   
   public String getCustomerCompany() {
      return customerCompany;
   }
   
   public String getCustomerEmail() {
      return customerEmail;
   }
   
}
