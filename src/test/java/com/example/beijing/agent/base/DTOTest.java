/*
 * Checks DTO's map behaviour. removeEmptyValueItem drops the empty-string and null entries but
 * keeps 0. While the DTO is read-only, put throws a RuntimeException with the message 属性只读, and
 * put works again once read-only is cleared.
 */
package com.example.beijing.agent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DTOTest {

    @Test
    public void dropsEmptyValuesAndRefusesPutWhileReadOnly() {
        DTO<String, Object> dto = new DTO<>();
        dto.put("name", "张三");
        dto.put("mail", "");
        dto.put("address", null);
        dto.put("num", 0);
        dto.removeEmptyValueItem();
        // Of the four entries, name and num remain, so 0 does not count as empty.
        assertEquals(new HashSet<>(Arrays.asList("name", "num")), dto.keySet());

        dto.setReadonly(true);
        try {
            dto.put("mail", "a@example.com");
            fail();
        } catch (RuntimeException e) {
            assertEquals("属性只读", e.getMessage());
        }
        dto.setReadonly(false);
        dto.put("mail", "a@example.com");
        // A size of 3 shows that the refused put left nothing behind.
        assertEquals(3, dto.size());
    }
}
