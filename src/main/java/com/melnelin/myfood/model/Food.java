/*
 * Plain data holder for a food's id, name, energy and nutrient values, photo, measure and
 * description, with a no-argument constructor and getter and setter pairs; QuantityUpdateListener
 * reads it through dataSnapshot.getValue as its QuantifiedFood subclass.
 */
package com.melnelin.myfood.model;

public class Food {

    /**
     * Fields are boxed, so a value never set or absent from the stored data stays null.
     */
    private String id;
    private String name;
    private Double kCal;
    private Double protein;
    private Double carbohydrt;
    private Double lipid;
    private String photo;
    private String measure;
    private String description;

    /**
     * Leaves every field null until setters or setValues fill it.
     */
    public Food() {

    }

    /**
     * Copies all nine fields from another food; a null argument throws NullPointerException.
     */
    public Food(Food food) {
        this.id = food.getId();
        this.name = food.getName();
        this.kCal = food.getkCal();
        this.protein = food.getProtein();
        this.carbohydrt = food.getCarbohydrt();
        this.lipid = food.getLipid();
        this.photo = food.getPhoto();
        this.measure = food.getMeasure();
        this.description = food.getDescription();
    }

    /**
     * The primitive nutrient arguments are boxed on assignment, so this constructor never yields
     * null numbers.
     */
    public Food(String id, String name, double kCal, double protein,
                double carbohydrt, double lipid, String photo, String measure, String description) {
        this.id = id;
        this.name = name;
        this.kCal = kCal;
        this.protein = protein;
        this.carbohydrt = carbohydrt;
        this.lipid = lipid;
        this.photo = photo;
        this.measure = measure;
        this.description = description;
    }

    public Double getCarbohydrt() {
        return carbohydrt;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Double getLipid() {
        return lipid;
    }

    public String getMeasure() {
        return measure;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Double getProtein() {
        return protein;
    }

    public Double getkCal() {
        return kCal;
    }

    public void setCarbohydrt(Double carbohydrt) {
        this.carbohydrt = carbohydrt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLipid(Double lipid) {
        this.lipid = lipid;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProtein(Double protein) {
        this.protein = protein;
    }

    /**
     * Overwrites every field, id included, with the other food's values, the same assignments the
     * copy constructor makes but on an existing object.
     */
    public void setValues(Food food) {
        this.id = food.getId();
        this.name = food.getName();
        this.kCal = food.getkCal();
        this.protein = food.getProtein();
        this.carbohydrt = food.getCarbohydrt();
        this.lipid = food.getLipid();
        this.photo = food.getPhoto();
        this.measure = food.getMeasure();
        this.description = food.getDescription();
    }

    public void setkCal(Double kCal) {
        this.kCal = kCal;
    }
}
