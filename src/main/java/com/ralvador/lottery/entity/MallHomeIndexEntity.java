/*
 * Models the mall home page index: slideshow entries, service shortcuts, category tiles with their
 * own nested custom entries, and a shop window with its own item list. Each nested type is a plain
 * bean of image address, title and scheme or target fields, filled through setters. Getters return
 * the stored list objects themselves, so changing a returned list changes this entity. Unset lists
 * stay null and unset ints stay 0.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class MallHomeIndexEntity implements Serializable {

    /**
     * Slideshow entries. Each carries its own position, and this class does not sort them by it.
     */
    private List<SlidesEntity> slides;
    private List<ServiceEntity> service;
    private List<CategoriesEntity> categories;
    private ShopWindowEntity shop_window;

    public void setSlides(List<SlidesEntity> slides) {
        this.slides = slides;
    }

    public void setService(List<ServiceEntity> service) {
        this.service = service;
    }

    public void setCategories(List<CategoriesEntity> categories) {
        this.categories = categories;
    }

    public List<SlidesEntity> getSlides() {
        return slides;
    }

    public List<ServiceEntity> getService() {
        return service;
    }

    public List<CategoriesEntity> getCategories() {
        return categories;
    }

    public void setShop_window(ShopWindowEntity shop_window) {
        this.shop_window = shop_window;
    }

    public ShopWindowEntity getShop_window() {
        return shop_window;
    }

    /**
     * One slide: image address, scheme string and an int position that stays 0 when not set.
     */
    public static class SlidesEntity {

        private String img_url;
        private String scheme;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getScheme() {
            return scheme;
        }
    }

    /**
     * Service shortcut with title, image and scheme. It has no position field, so list order is
     * its only ordering.
     */
    public static class ServiceEntity {

        private String img_url;
        private String title;
        private String scheme;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getScheme() {
            return scheme;
        }
    }

    /**
     * Category tile that can hold a nested customs list; a category with no customs leaves that
     * list null rather than empty.
     */
    public static class CategoriesEntity {

        private String img_url;
        private String title;
        private String scheme;
        private List<CustomsEntity> customs;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setCustoms(List<CustomsEntity> customs) {
            this.customs = customs;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getScheme() {
            return scheme;
        }

        public List<CustomsEntity> getCustoms() {
            return customs;
        }

        /**
         * Entry within a category, shaped like a slide plus a title.
         */
        public static class CustomsEntity {

            private String img_url;
            private String title;
            private String scheme;
            private int position;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getScheme() {
                return scheme;
            }
        }
    }

    /**
     * Shop window block with its own id, title, icon, a num value and an items list. num is a
     * separate field and is not derived here from the size of items.
     */
    public static class ShopWindowEntity {

        private int id;
        private String title;
        private String icon;
        private int num;
        private List<ItemsEntity> items;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getNum() {
            return num;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        /**
         * Window item: id, icon and a target string, which takes the place of the scheme used by
         * the other entries.
         */
        public static class ItemsEntity {

            private int id;
            private String icon;
            private String target;

            public void setId(int id) {
                this.id = id;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public int getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getTarget() {
                return target;
            }
        }
    }
}
