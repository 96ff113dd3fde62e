package com.cydetia.mobile.esn.model.personInfo;

/**
 * A person with the contact card.
 */
public class MPersonComplete {

    private MPerson person;
    private MPersonCard card;

    public MPerson getPerson() {
        return person;
    }

    public MPersonCard getCard() {
        return card;
    }
}
