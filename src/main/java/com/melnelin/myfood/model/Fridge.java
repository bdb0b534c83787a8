/*
 * Holds one fridge's fields as a mutable record (id, name, author, an accepted flag, and
 * string-keyed maps of products and users), read and replaced through getters and setters.
 */
package com.melnelin.myfood.model;

import java.util.Map;

public class Fridge {

    private String id;
    private Map<String, QuantifiedFood> products;
    private String author;
    private String name;
    private boolean accepted;
    private Map<String, FridgeUser> users;

    /**
     * Leaves every reference field null and accepted false until setters fill them.
     */
    public Fridge() {
    }

    /**
     * Keeps the given products map itself rather than a copy, so later changes to that map show
     * through getProducts.
     */
    public Fridge(String id, Map<String, QuantifiedFood> products, String author, String name) {
        this.id = id;
        this.products = products;
        this.author = author;
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, QuantifiedFood> getProducts() {
        return products;
    }

    /**
     * Returns null until setUsers is called, since neither constructor sets users.
     */
    public Map<String, FridgeUser> getUsers() {
        return users;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(Map<String, QuantifiedFood> products) {
        this.products = products;
    }

    public void setUsers(Map<String, FridgeUser> users) {
        this.users = users;
    }
}
