/*
 * Checks the singleton lookup catalogs behind publish validation: core tModels loaded from seed
 * files, standard categories with their allowed values, user categories read from the files listed
 * in a persistent property, and standard languages. It also checks the name and date comparators
 * that order find results. The user-category test switches the property manager to a temporary
 * settings file and config folder. It resets both in finally, because the singletons and the
 * properties are shared with other tests.
 */
package com.sysanor.uddi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The catalogs the publish checks rest on (core tModels, standard and user taxonomies,
 * languages) and the comparators of the find results.
 */
public class CatalogsTest
{
    /**
     * This key is shared by the core-tModel and the standard-category checks.
     */
    private static final String NAICS = "uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2";
    private static final String ISO3166 = "uuid:4E49A8D6-D5A2-4FC2-93A0-0411D8D19E88";

    @Test
    public void coreTModelsComeFromTheSeedFiles()
    {
        UDDICoreTModels core = UDDICoreTModels.getInstance();
        // Keys are found whether given in lower or upper case, as this lookup and the keywords
        // lookup below show.
        TModelExt owning = core.getTModelExt("uuid:4064c064-6d14-4f35-8953-9652106476a9");
        assertEquals("uddi-org:owningBusiness", owning.getName().getName());
        assertEquals("identifier", owning.getType());
        assertTrue(owning.isChecked());
        assertTrue(core.isOwningBusinessTModel("uuid:4064c064-6d14-4f35-8953-9652106476a9"));

        TModelExt keywords = core.getTModelExt("uuid:A035A07C-F362-44DD-8F95-E2B134BF43B4");
        assertEquals("categorization", keywords.getType());
        // The keywords tModel is a categorization that is not checked, unlike NAICS and the types
        // tModel.
        assertFalse(keywords.isChecked());
        assertTrue(core.isGeneralKeywordsTModel("uuid:a035a07c-f362-44dd-8f95-e2b134bf43b4"));

        assertEquals("categorization", core.getTModelExt(NAICS).getType());
        assertTrue(core.getTModelExt(NAICS).isChecked());
        assertTrue(core.getTModelExt(TModelExt.TYPES_TMODEL_KEY).isChecked());
        // An unknown key gives null rather than an exception.
        assertNull(core.getTModelExt("uuid:00000000-0000-0000-0000-000000000000"));
        assertFalse(core.isReplacedByTModel(NAICS));
    }

    @Test
    public void standardCategoriesKnowTheListedValues()
    {
        StandardCategories std = StandardCategories.getInstance();
        // The key is passed lowercased here and as declared below, so value lookups also ignore
        // the case of the key.
        assertTrue(std.isKeyValueFound(ISO3166.toLowerCase(), "US"));
        assertFalse(std.isKeyValueFound(ISO3166, "XX"));
        assertTrue(std.isKeyValueFound(NAICS, "51"));
        assertFalse(std.isKeyValueFound(NAICS, "50"));
        assertTrue(std.isKeyValueFound(TModelExt.TYPES_TMODEL_KEY, "checked"));
        assertTrue(std.isKeyValueFound("uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03", "peer-peer"));

        String operators = "uuid:327A56F0-3299-4461-BC23-5CD513E95C55";
        // The operator category accepts the auddi.siteoperator value, which is read at lookup time
        // because the instance was fetched before the property was set. The property is cleared
        // afterwards.
        PropertyManager.setRuntimeProperty("auddi.siteoperator", "http://localhost:8080");
        assertTrue(std.isKeyValueFound(operators, "http://localhost:8080"));
        assertFalse(std.isKeyValueFound(operators, "http://elsewhere"));
        PropertyManager.setRuntimeProperty("auddi.siteoperator", null);
    }

    @Test
    public void userCategoriesFollowTheFileListProperty() throws Exception
    {
        File dir = TestSupport.newFolder("usercat");
        // Initializing with this empty file keeps the persistent properties set below inside a
        // temporary folder.
        File props = TestSupport.write(dir, "uddi.properties", "");
        // The taxonomy holds one level1 value with one level2 child, and it is the nested value
        // darkred that is found later.
        TestSupport.write(dir, "colors.xml", "<colors key=\"uuid:AAAAAAAA-0000-0000-0000-000000000001\""
            + " name=\"example-org:colors\" value=\"\"><level1 key=\"\" name=\"Red\" value=\"red\">"
            + "<level2 key=\"\" name=\"Dark red\" value=\"darkred\" /></level1></colors>");
        PropertyManager.initialize(props.getPath());
        PropertyManager.setRuntimeProperty("auddi.webapp.config", dir.getPath());
        try
        {
            UserCategories user = UserCategories.getInstance();
            String key = "uuid:aaaaaaaa-0000-0000-0000-000000000001";
            assertNull(user.getTModelExt(key));

            // The file list is read again on each lookup: naming colors.xml makes the tModel
            // appear, and emptying the list removes it again.
            PropertyManager.setPersistentProperty("pluggableTModel.file.list", "colors.xml");
            TModelExt tModel = user.getTModelExt(key);
            assertEquals("example-org:colors", tModel.getName().getName());
            assertEquals("categorization", tModel.getType());
            assertTrue(tModel.isChecked());
            assertTrue(user.isKeyValueFound(key, "darkred"));
            assertFalse(user.isKeyValueFound(key, "blue"));

            PropertyManager.setPersistentProperty("pluggableTModel.file.list", "");
            assertNull(user.getTModelExt(key));
        }
        finally
        {
            // Both properties are reset, so later tests see no user categories and no config
            // folder.
            PropertyManager.setPersistentProperty("pluggableTModel.file.list", null);
            PropertyManager.setRuntimeProperty("auddi.webapp.config", null);
        }
    }

    @Test
    public void comparatorsSortByNameThenDate()
    {
        BusinessEntity b2 = entity("b", new Date(2000));
        BusinessEntity a2 = entity("A", new Date(2000));
        BusinessEntity a1 = entity("a", new Date(1000));
        BusinessEntity bNone = entity("B", null);
        Object[] entries = { b2, a2, a1, bNone };

        // The name sort ignores case and is stable, giving a2, a1, b2, bNone. With true as its
        // second flag, the date comparator then orders by name and then by date, as the expected
        // result shows: a1 (1000) before a2 (2000), then B with no date before b (2000).
        Arrays.sort(entries, new NameComparator(true));
        Arrays.sort(entries, new DateComparator(true, true));
        assertArrayEquals(new Object[] { a1, a2, bNone, b2 }, entries);

        Arrays.sort(entries, new NameComparator(false));
        // A descending name sort keeps each group's earlier order, so the b names come first and
        // then a1, a2.
        assertArrayEquals(new Object[] { bNone, b2, a1, a2 }, entries);

        Arrays.sort(entries, new DateComparator(false, false));
        // With both flags false, the order is by date alone, descending: ties keep their input
        // order and the missing date goes last.
        assertArrayEquals(new Object[] { b2, a2, a1, bNone }, entries);
    }

    @Test
    public void standardLanguagesFindByCodeAndName()
    {
        StandardLanguages languages = StandardLanguages.getInstance();
        // Codes and names are matched ignoring case: EN finds English, and english gives the lang
        // value en.
        assertEquals("English", languages.getByCode("EN").getName());
        assertEquals("en", languages.getByName("english").getLang());
        assertNull(languages.getByCode("zz"));
    }

    /**
     * Builds an entity with one name and the given date, which may be null.
     */
    private static BusinessEntity entity(String name, Date date)
    {
        BusinessEntity entity = new BusinessEntity();
        Names names = new Names();
        names.add(new Name(name));
        entity.setNames(names);
        entity.setDate(date);
        return entity;
    }
}
