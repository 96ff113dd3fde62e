/*
 * A person whose details sit in a nested PersonBasic, which stays null until filled.
 */
package com.cydetia.mobile.esn.model.personInfo;

public class MPerson {

    private PersonBasic personBasic;

    public PersonBasic getPersonBasic() {
        return personBasic;
    }

    /**
     * Name and sex (1 male, 2 female).
     */
    public static class PersonBasic {

        private String pName;
        /**
         * A boxed Integer, so an unknown sex is null rather than one of the codes.
         */
        private Integer sex;

        public String getpName() {
            return pName;
        }

        public Integer getSex() {
            return sex;
        }
    }
}
