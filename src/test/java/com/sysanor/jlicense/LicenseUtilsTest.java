/*
 * JUnit tests of LicenseUtils over licence XML written to temp files. One test reads a complete
 * licence and checks the customer, product string, expiry and signature. Another feeds cut-down
 * variants, each of which must raise InvalidLicenseException. The last checks that another product
 * is refused and that no public key can be loaded.
 */
package com.sysanor.jlicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;

import java.io.File;

import org.junit.Test;

/**
 * J18: licence files are parsed into their parts; incomplete ones and all checks are refused.
 */
public class LicenseUtilsTest
{
    /**
     * A complete licence with one product of two components and a customer; the broken variants
     * below are derived from it by string edits.
     */
    private static final String LICENSE =
        "<licenseList><license expiration=\"2030-01-31\" version=\"1.0.0\" signature=\"1:2:3\">"
        + "<product name=\"AUDDI Standard Edition\" version=\"2.0.0\">"
        + "<component name=\"File Datasource\" version=\"1.2.0\" extended=\"100\" />"
        + "<component name=\"LDAP Datasource\" version=\"1.2.0\" extended=\"-1\" />"
        + "</product><customer name=\"Ann\" company=\"Acme\" email=\"ann@acme.example\" />"
        + "</license></licenseList>";

    private static String file(String xml) throws Exception
    {
        // Each call uses a new temp folder, so test files never overwrite each other.
        return TestSupport.write(TestSupport.newFolder("lic"), "uddilicense.xml", xml).getPath();
    }

    @Test
    public void licenceFileIsParsedIntoItsParts() throws Exception
    {
        LicenseInfo info = LicenseUtils.getLicenseInfo(file(LICENSE), true);
        assertEquals("Ann", info.getCustomerInfo().getCustomerName());
        // asCheckedString joins the product name and version, then each component's name, version
        // and extended value in document order, with no separators.
        assertEquals("AUDDI Standard Edition2.0.0File Datasource1.2.0100LDAP Datasource1.2.0-1",
            info.getProduct().asCheckedString());
        assertEquals(LicenseInfo.parseDate("2030-01-31"), info.getExpiryDate());
        assertEquals("1:2:3", info.getSignature());
        // With the expiration attribute replaced, getExpiryDate must return null.
        assertNull(LicenseUtils.getLicenseInfo(file(LICENSE.replace("2030-01-31", "-1")), true)
            .getExpiryDate());
    }

    @Test
    public void incompleteLicencesAreRefused() throws Exception
    {
        // Cases: no licence element; the greedy .* removes the whole product block; [^>]* stops at
        // the first >, dropping each self-closing component; no customer; and XML cut off inside a
        // tag.
        String[] broken = {
            "<licenseList></licenseList>",
            LICENSE.replaceAll("<product.*</product>", ""),
            LICENSE.replaceAll("<component[^>]*>", ""),
            LICENSE.replaceAll("<customer[^>]*>", ""),
            "<licenseList><license",
        };
        for (int i = 0; i < broken.length; i++)
        {
            try
            {
                LicenseUtils.getLicenseInfo(file(broken[i]), true);
                // fail throws AssertionError, which the catch below does not take, so a case that
                // parses fails the test with that case as its message.
                fail(broken[i]);
            }
            catch (InvalidLicenseException expected)
            {
            }
        }
    }

    @Test
    public void checkingRefusesForAnotherProductAndHasNoKey() throws Exception
    {
        LicenseInfo info = LicenseUtils.getLicenseInfo(file(LICENSE), true);
        try
        {
            // A product name the licence does not hold must raise InvalidLicenseException.
            LicenseUtils.isLicenseExpired(info, null, new ProductInfo("Other", "1.0.0"));
            fail();
        }
        catch (InvalidLicenseException expected)
        {
        }
        try
        {
            // Any exception passes, since no public key is packaged to load.
            LicenseUtils.retrieveClientCrypto();
            fail("a public key ships");
        }
        catch (Exception expected)
        {
        }
        // A relative path, resolved against the working directory, so this check assumes the tests
        // run from the project root.
        assertFalse(new File("src/main/resources/com/sysanor/jlicense/resources").exists());
    }
}
