package com.cydetia.mobile.esn.model.common;

import java.util.List;

/**
 * One page of a paged answer: the items of the page (content) with the total count of items and
 * of pages.
 */
public class MPageObject<T> {

    private Long totalNumber;
    private Integer totalPage;
    private List<T> content;

    public Long getTotalNumber() {
        return totalNumber;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public List<T> getContent() {
        return content;
    }
}
