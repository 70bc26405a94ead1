/*
 * Holds one contact as a set of typed property objects, with one public field per contact
 * attribute, and offers two ways to fill them. The create overloads take plain strings, plus a
 * ready-made categories object, a ready-made children object and a picture byte array, wrap each
 * string with its type's static of factory, and pass the results by position to the private
 * all-fields constructor. parse instead starts from an empty contact and walks the direct children
 * of a kXML2 DOM element, routing each child by a matches test or by its tag name to that type's
 * own parse, fromNode or from method. The two paths fill different fields: only parse can set the
 * three native-body fields and bodySize and bodyTruncated, which create always leaves null. Fields
 * are public and can be reassigned after either path, so any holder of a Contact can change them.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.contact.property.BusinessFaxNumberProperty;
import com.rentebex.motorola.mail.engine.contact.property.RadioTelephoneNumberProperty;
import com.rentebex.motorola.mail.engine.contact.property.BodySizeProperty;
import com.rentebex.motorola.mail.engine.contact.property.FirstNameProperty;
import com.rentebex.motorola.mail.engine.contact.property.BusinessTelephoneNumberProperty;
import com.rentebex.motorola.mail.engine.contact.property.BusinessAddressCountryProperty;
import com.rentebex.motorola.mail.engine.contact.property.Business2TelephoneNumberProperty;
import com.rentebex.motorola.mail.engine.contact.property.HomeAddressStreetProperty;
import com.rentebex.motorola.mail.engine.contact.property.BusinessAddressStreetProperty;
import com.rentebex.motorola.mail.engine.contact.property.PictureProperty;
import com.rentebex.motorola.mail.engine.contact.property.CategoriesProperty;
import com.rentebex.motorola.mail.engine.contact.property.DepartmentProperty;
import com.rentebex.motorola.mail.engine.contact.property.AnniversaryProperty;
import com.rentebex.motorola.mail.engine.contact.property.PagerNumberProperty;
import com.rentebex.motorola.mail.engine.contact.property.OtherAddressStateProperty;
import com.rentebex.motorola.mail.engine.contact.property.BusinessAddressState;

/**
 * Every field starts null and stays null unless a constructor argument or a parsed child element
 * supplies it, so code reading a Contact must expect null for any attribute the source did not
 * provide.
 */
public class Contact {

    /**
     * Set only by parse, when Attachments.matches accepts a child; neither the constructor nor
     * create assigns it, so a contact built by create always has it null.
     */
    public com.rentebex.motorola.mail.engine.a.a.body.Attachments nativeBodyType;
    /**
     * Set only by parse, when Body.matches accepts a child that Attachments.matches rejected; its
     * type is the Body from the a.a.body package, a different class from the contact property Body
     * kept in the body field below.
     */
    public com.rentebex.motorola.mail.engine.a.a.body.Body nativeBodyTypeValue;
    /**
     * Set only by parse from a child named NativeBodyType, and only when neither matches test
     * claimed that child first.
     */
    public com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType nativeBody;
    /**
     * From this field to the last one, each field has a constructor parameter of the same type in
     * the same order; the types from the field.contact package are read in parse with from, while
     * the property types use fromNode or parse.
     */
    public com.rentebex.motorola.mail.engine.field.contact.AccountNameField accountName;
    public AnniversaryProperty anniversary;
    public com.rentebex.motorola.mail.engine.contact.property.AssistantNameProperty assistantName;
    public com.rentebex.motorola.mail.engine.contact.property.AssistantTelephoneNumber assistantTelephoneNumber;
    public com.rentebex.motorola.mail.engine.contact.property.Birthday birthday;
    public com.rentebex.motorola.mail.engine.contact.property.BusinessAddressCity businessAddressCity;
    public BusinessAddressCountryProperty businessAddressCountry;
    public com.rentebex.motorola.mail.engine.contact.property.BusinessAddressPostalCode businessAddressPostalCode;
    public BusinessAddressState businessAddressState;
    public BusinessAddressStreetProperty businessAddressStreet;
    /**
     * The contact property Body; create fills it from the body string, and parse fills it only
     * from a Body child that neither matches test claimed.
     */
    public com.rentebex.motorola.mail.engine.contact.property.Body body;
    /**
     * create always passes null here, so only parse, on finding a BodySize child, gives this field
     * a value.
     */
    public BodySizeProperty bodySize;
    /**
     * Like bodySize, this is null for every contact made by create and is set only by parse from a
     * BodyTruncated child.
     */
    public com.rentebex.motorola.mail.engine.contact.property.BodyTruncated bodyTruncated;
    public BusinessFaxNumberProperty businessFaxNumber;
    public BusinessTelephoneNumberProperty businessTelephoneNumber;
    public Business2TelephoneNumberProperty business2TelephoneNumber;
    public com.rentebex.motorola.mail.engine.contact.property.CarTelephoneNumberProperty carTelephoneNumber;
    /**
     * create passes this object through unchanged instead of building it from a string, so callers
     * of create must construct the CategoriesProperty themselves.
     */
    public CategoriesProperty categories;
    /**
     * Also passed through unchanged by create; the caller supplies a built Children object, while
     * parse reads it with Children.parse.
     */
    public com.rentebex.motorola.mail.engine.contact.property.Children children;
    public com.rentebex.motorola.mail.engine.field.contact.CompanyMainPhoneField companyMainPhone;
    public com.rentebex.motorola.mail.engine.contact.property.CompanyNameProperty companyName;
    public com.rentebex.motorola.mail.engine.field.contact.CustomerIdField customerId;
    public DepartmentProperty department;
    public com.rentebex.motorola.mail.engine.contact.property.Email1AddressProperty email1Address;
    public com.rentebex.motorola.mail.engine.contact.property.Email2Address email2Address;
    public com.rentebex.motorola.mail.engine.contact.property.Email3Address email3Address;
    public com.rentebex.motorola.mail.engine.contact.property.FileAs fileAs;
    /**
     * The shorter create overload supplies a null alias string, so a contact built through it
     * holds whatever Alias.of returns for null.
     */
    public com.rentebex.motorola.mail.engine.contact.property.Alias alias;
    /**
     * Likewise filled from a null string by the shorter create overload; parse sets it from a
     * WeightedRank child with fromNode.
     */
    public com.rentebex.motorola.mail.engine.contact.property.WeightedRankProperty weightedRank;
    public FirstNameProperty firstName;
    public com.rentebex.motorola.mail.engine.field.contact.GovernmentIdField governmentId;
    public com.rentebex.motorola.mail.engine.contact.property.HomeAddressCityProperty homeAddressCity;
    public com.rentebex.motorola.mail.engine.contact.property.HomeAddressCountry homeAddressCountry;
    public com.rentebex.motorola.mail.engine.contact.property.HomeAddressPostalCode homeAddressPostalCode;
    public com.rentebex.motorola.mail.engine.contact.property.HomeAddressState homeAddressState;
    public HomeAddressStreetProperty homeAddressStreet;
    public com.rentebex.motorola.mail.engine.contact.property.HomeFaxNumber homeFaxNumber;
    public com.rentebex.motorola.mail.engine.contact.property.HomeTelephoneNumber homeTelephoneNumber;
    public com.rentebex.motorola.mail.engine.contact.property.Home2TelephoneNumberProperty home2TelephoneNumber;
    public com.rentebex.motorola.mail.engine.field.contact.IMAddressField imAddress;
    public com.rentebex.motorola.mail.engine.field.contact.IMAddress2Field imAddress2;
    public com.rentebex.motorola.mail.engine.field.contact.IMAddress3Field imAddress3;
    public com.rentebex.motorola.mail.engine.contact.property.JobTitleProperty jobTitle;
    public com.rentebex.motorola.mail.engine.contact.property.LastName lastName;
    public com.rentebex.motorola.mail.engine.field.contact.ManagerNameField managerName;
    public com.rentebex.motorola.mail.engine.contact.property.MiddleNameProperty middleName;
    public com.rentebex.motorola.mail.engine.field.contact.MMSField mms;
    public com.rentebex.motorola.mail.engine.contact.property.MobileTelephoneNumberProperty mobileTelephoneNumber;
    public com.rentebex.motorola.mail.engine.field.contact.NickNameField nickName;
    public com.rentebex.motorola.mail.engine.contact.property.OfficeLocationProperty officeLocation;
    public com.rentebex.motorola.mail.engine.contact.property.OtherAddressCity otherAddressCity;
    public com.rentebex.motorola.mail.engine.contact.property.OtherAddressCountryProperty otherAddressCountry;
    public com.rentebex.motorola.mail.engine.contact.property.OtherAddressPostalCode otherAddressPostalCode;
    public OtherAddressStateProperty otherAddressState;
    public com.rentebex.motorola.mail.engine.contact.property.OtherAddressStreetProperty otherAddressStreet;
    public PagerNumberProperty pagerNumber;
    /**
     * The only field create builds from bytes, with ofBytes, while parse reads it from a Picture
     * element with fromNode, so one field has two different input forms.
     */
    public PictureProperty picture;
    public RadioTelephoneNumberProperty radioTelephoneNumber;
    public com.rentebex.motorola.mail.engine.contact.property.SpouseProperty spouse;
    public com.rentebex.motorola.mail.engine.contact.property.Suffix suffix;
    public com.rentebex.motorola.mail.engine.contact.property.TitleProperty title;
    public com.rentebex.motorola.mail.engine.contact.property.WebpageProperty webpage;
    public com.rentebex.motorola.mail.engine.contact.property.YomiCompanyNameProperty yomiCompanyName;
    public com.rentebex.motorola.mail.engine.contact.property.YomiFirstName yomiFirstName;
    public com.rentebex.motorola.mail.engine.contact.property.YomiLastName yomiLastName;

    /**
     * Used only by parse, which then assigns fields one at a time as matching children appear;
     * until then every field of the new contact is null.
     */
    private Contact() {
    }

    /**
     * Takes one already-typed value per attribute, in field order, and stores each reference as
     * given with no null check; only create calls it. The three native-body fields have no
     * parameter here.
     */
    private Contact(
            com.rentebex.motorola.mail.engine.field.contact.AccountNameField accountName,
            AnniversaryProperty anniversary,
            com.rentebex.motorola.mail.engine.contact.property.AssistantNameProperty assistantName,
            com.rentebex.motorola.mail.engine.contact.property.AssistantTelephoneNumber assistantTelephoneNumber,
            com.rentebex.motorola.mail.engine.contact.property.Birthday birthday,
            com.rentebex.motorola.mail.engine.contact.property.BusinessAddressCity businessAddressCity,
            BusinessAddressCountryProperty businessAddressCountry,
            com.rentebex.motorola.mail.engine.contact.property.BusinessAddressPostalCode businessAddressPostalCode,
            BusinessAddressState businessAddressState,
            BusinessAddressStreetProperty businessAddressStreet,
            com.rentebex.motorola.mail.engine.contact.property.Body body,
            BodySizeProperty bodySize,
            com.rentebex.motorola.mail.engine.contact.property.BodyTruncated bodyTruncated,
            BusinessFaxNumberProperty businessFaxNumber,
            BusinessTelephoneNumberProperty businessTelephoneNumber,
            Business2TelephoneNumberProperty business2TelephoneNumber,
            com.rentebex.motorola.mail.engine.contact.property.CarTelephoneNumberProperty carTelephoneNumber,
            CategoriesProperty categories,
            com.rentebex.motorola.mail.engine.contact.property.Children children, 
            com.rentebex.motorola.mail.engine.field.contact.CompanyMainPhoneField companyMainPhone,
            com.rentebex.motorola.mail.engine.contact.property.CompanyNameProperty companyName,
            com.rentebex.motorola.mail.engine.field.contact.CustomerIdField customerId,
            DepartmentProperty department,
            com.rentebex.motorola.mail.engine.contact.property.Email1AddressProperty email1Address,
            com.rentebex.motorola.mail.engine.contact.property.Email2Address email2Address,
            com.rentebex.motorola.mail.engine.contact.property.Email3Address email3Address,
            com.rentebex.motorola.mail.engine.contact.property.FileAs fileAs, 
            com.rentebex.motorola.mail.engine.contact.property.Alias alias, 
            com.rentebex.motorola.mail.engine.contact.property.WeightedRankProperty weightedRank, 
            FirstNameProperty firstName,
            com.rentebex.motorola.mail.engine.field.contact.GovernmentIdField governmentId,
            com.rentebex.motorola.mail.engine.contact.property.HomeAddressCityProperty homeAddressCity,
            com.rentebex.motorola.mail.engine.contact.property.HomeAddressCountry homeAddressCountry,
            com.rentebex.motorola.mail.engine.contact.property.HomeAddressPostalCode homeAddressPostalCode,
            com.rentebex.motorola.mail.engine.contact.property.HomeAddressState homeAddressState,
            HomeAddressStreetProperty homeAddressStreet,
            com.rentebex.motorola.mail.engine.contact.property.HomeFaxNumber homeFaxNumber,
            com.rentebex.motorola.mail.engine.contact.property.HomeTelephoneNumber homeTelephoneNumber,
            com.rentebex.motorola.mail.engine.contact.property.Home2TelephoneNumberProperty home2TelephoneNumber,
            com.rentebex.motorola.mail.engine.field.contact.IMAddressField imAddress,
            com.rentebex.motorola.mail.engine.field.contact.IMAddress2Field imAddress2,
            com.rentebex.motorola.mail.engine.field.contact.IMAddress3Field imAddress3,
            com.rentebex.motorola.mail.engine.contact.property.JobTitleProperty jobTitle,
            com.rentebex.motorola.mail.engine.contact.property.LastName lastName,
            com.rentebex.motorola.mail.engine.field.contact.ManagerNameField managerName,
            com.rentebex.motorola.mail.engine.contact.property.MiddleNameProperty middleName,
            com.rentebex.motorola.mail.engine.field.contact.MMSField mms,
            com.rentebex.motorola.mail.engine.contact.property.MobileTelephoneNumberProperty mobileTelephoneNumber,
            com.rentebex.motorola.mail.engine.field.contact.NickNameField nickName,
            com.rentebex.motorola.mail.engine.contact.property.OfficeLocationProperty officeLocation,
            com.rentebex.motorola.mail.engine.contact.property.OtherAddressCity otherAddressCity,
            com.rentebex.motorola.mail.engine.contact.property.OtherAddressCountryProperty otherAddressCountry,
            com.rentebex.motorola.mail.engine.contact.property.OtherAddressPostalCode otherAddressPostalCode,
            OtherAddressStateProperty otherAddressState,
            com.rentebex.motorola.mail.engine.contact.property.OtherAddressStreetProperty otherAddressStreet,
            PagerNumberProperty pagerNumber,
            PictureProperty picture,
            RadioTelephoneNumberProperty radioTelephoneNumber,
            com.rentebex.motorola.mail.engine.contact.property.SpouseProperty spouse,
            com.rentebex.motorola.mail.engine.contact.property.Suffix suffix,
            com.rentebex.motorola.mail.engine.contact.property.TitleProperty title,
            com.rentebex.motorola.mail.engine.contact.property.WebpageProperty webpage,
            com.rentebex.motorola.mail.engine.contact.property.YomiCompanyNameProperty yomiCompanyName,
            com.rentebex.motorola.mail.engine.contact.property.YomiFirstName yomiFirstName,
            com.rentebex.motorola.mail.engine.contact.property.YomiLastName yomiLastName) {

        // Each line writes a different field, so the assignment order carries no meaning;
        // customerId is assigned before companyMainPhone even though the parameter list has them
        // the other way round, with no effect on the result.
        this.accountName = accountName;
        this.anniversary = anniversary;
        this.assistantName = assistantName;
        this.assistantTelephoneNumber = assistantTelephoneNumber;
        this.birthday = birthday;
        this.businessAddressCity = businessAddressCity;
        this.businessAddressCountry = businessAddressCountry;
        this.businessAddressPostalCode = businessAddressPostalCode;
        this.businessAddressState = businessAddressState;
        this.businessAddressStreet = businessAddressStreet;
        this.body = body;
        this.bodySize = bodySize;
        this.bodyTruncated = bodyTruncated;
        this.businessFaxNumber = businessFaxNumber;
        this.businessTelephoneNumber = businessTelephoneNumber;
        this.business2TelephoneNumber = business2TelephoneNumber;
        this.carTelephoneNumber = carTelephoneNumber;
        this.categories = categories;
        this.children = children;
        // Assignments are independent, so moving this line does not change the built contact.
        this.customerId = customerId;
        this.companyMainPhone = companyMainPhone;
        this.companyName = companyName;
        this.department = department;
        this.email1Address = email1Address;
        this.email2Address = email2Address;
        this.email3Address = email3Address;
        this.fileAs = fileAs;
        this.alias = alias;
        this.weightedRank = weightedRank;
        this.firstName = firstName;
        this.governmentId = governmentId;
        this.homeAddressCity = homeAddressCity;
        this.homeAddressCountry = homeAddressCountry;
        this.homeAddressPostalCode = homeAddressPostalCode;
        this.homeAddressState = homeAddressState;
        this.homeAddressStreet = homeAddressStreet; 
        this.homeFaxNumber = homeFaxNumber;
        this.homeTelephoneNumber = homeTelephoneNumber;
        this.home2TelephoneNumber = home2TelephoneNumber;
        this.imAddress = imAddress;
        this.imAddress2 = imAddress2;
        this.imAddress3 = imAddress3;
        this.jobTitle = jobTitle;
        this.lastName = lastName;
        this.managerName = managerName;
        this.middleName = middleName;
        this.mobileTelephoneNumber = mobileTelephoneNumber;
        this.mms = mms;
        this.nickName = nickName;
        this.officeLocation = officeLocation;
        this.otherAddressCity = otherAddressCity;
        this.otherAddressCountry = otherAddressCountry;
        this.otherAddressPostalCode = otherAddressPostalCode;
        this.otherAddressState = otherAddressState;
        this.otherAddressStreet = otherAddressStreet;
        this.pagerNumber = pagerNumber;
        this.picture = picture;
        this.radioTelephoneNumber = radioTelephoneNumber;
        this.spouse = spouse;
        this.suffix = suffix;
        this.title = title;
        this.webpage = webpage;
        this.yomiCompanyName = yomiCompanyName;
        this.yomiFirstName = yomiFirstName;
        this.yomiLastName = yomiLastName;
    }

    /**
     * Convenience overload for callers with no alias or weighted rank: it forwards every argument
     * to the full create and inserts null for those two right after fileAs. Unlike the
     * constructor, nearly all parameters here share the String type, so swapping two of them still
     * compiles and silently files a value under the wrong attribute; argument order must be
     * checked by hand.
     */
    public static Contact create(
            String accountName, String anniversary, String assistantName,
            String assistantTelephoneNumber, String birthday, String businessAddressCity,
            String businessAddressCountry, String businessAddressPostalCode,
            String businessAddressState, String businessAddressStreet, String body,
            String businessFaxNumber, String businessTelephoneNumber,
            String business2TelephoneNumberProperty, String carTelephoneNumber,
            CategoriesProperty categories,
            com.rentebex.motorola.mail.engine.contact.property.Children children, String companyMainPhone,
            String companyName, String customerId, String department,
            String email1Address, String email2Address, String email3Address,
            String fileAs, String firstName, String governmentId,
            String homeAddressCity, String homeAddressCountry,
            String homeAddressPostalCode, String homeAddressState,
            String homeAddressStreet, String homeFaxNumber,
            String homeTelephoneNumber, String home2TelephoneNumberProperty, String imAddress,
            String imAddress2, String imAddress3, String jobTitle, String lastName,
            String managerName, String middleName, String mms, String mobileTelephoneNumber,
            String nickName, String officeLocation, String otherAddressCity, String otherAddressCountry,
            String otherAddressPostalCode, String otherAddressState, String otherAddressStreet,
            String pagerNumber, byte[] picture, String radioTelephoneNumber,
            String spouse, String suffix, String title, String webpage, String yomiCompanyName,
            String yomiFirstName, String yomiLastName) {

        // The two nulls fill the alias and weightedRank slots and must sit exactly between fileAs
        // and firstName; moved by one place, the call would still compile, since the neighbours
        // are Strings, and every later value would shift into the wrong field.
        return create(accountName, anniversary, assistantName, assistantTelephoneNumber, birthday,
                businessAddressCity, businessAddressCountry, businessAddressPostalCode,
                businessAddressState, businessAddressStreet, body, businessFaxNumber,
                businessTelephoneNumber, business2TelephoneNumberProperty, carTelephoneNumber, categories,
                children, companyMainPhone, companyName, customerId, department, email1Address, email2Address, email3Address,
                fileAs, null, null, firstName, governmentId, homeAddressCity, homeAddressCountry,
                homeAddressPostalCode, homeAddressState, homeAddressStreet, homeFaxNumber, homeTelephoneNumber,
                home2TelephoneNumberProperty, imAddress, imAddress2, imAddress3, jobTitle, lastName,
                managerName, middleName, mms, mobileTelephoneNumber, nickName, officeLocation, otherAddressCity,
                otherAddressCountry, otherAddressPostalCode, otherAddressState,
                otherAddressStreet, pagerNumber, picture,
                radioTelephoneNumber, spouse, suffix, title, webpage, yomiCompanyName, yomiFirstName,
                yomiLastName); 
    }

    /**
     * Wraps each string with its property type's static of factory, in the constructor's parameter
     * order, and builds the contact through the private constructor. Example: with fileAs "x",
     * alias "y" and a null weightedRank, the contact holds FileAs.of("x"), Alias.of("y") and
     * WeightedRankProperty.of(null). Categories and children are not converted, and picture is the
     * one argument given as bytes.
     */
    public static Contact create(
            String accountName, String anniversary, String assistantName,
            String assistantTelephoneNumber, String birthday, String businessAddressCity,
            String businessAddressCountry, String businessAddressPostalCode,
            String businessAddressState, String businessAddressStreet, String body,
            String businessFaxNumber, String businessTelephoneNumber,
            String business2TelephoneNumberProperty, String carTelephoneNumber,
            CategoriesProperty categories,
            com.rentebex.motorola.mail.engine.contact.property.Children children, String companyMainPhone,
            String companyName, String customerId, String department,
            String email1Address, String email2Address, String email3Address,
            String fileAs, String alias, String weightedRank,
            String firstName, String governmentId,
            String homeAddressCity, String homeAddressCountry,
            String homeAddressPostalCode, String homeAddressState,
            String homeAddressStreet, String homeFaxNumber,
            String homeTelephoneNumber, String home2TelephoneNumberProperty, String imAddress,
            String imAddress2, String imAddress3, String jobTitle, String lastName,
            String managerName, String middleName, String mms, String mobileTelephoneNumber,
            String nickName, String officeLocation, String otherAddressCity, String otherAddressCountry,
            String otherAddressPostalCode, String otherAddressState, String otherAddressStreet,
            String pagerNumber, byte[] picture, String radioTelephoneNumber,
            String spouse, String suffix, String title, String webpage, String yomiCompanyName,
            String yomiFirstName, String yomiLastName) {

        // The two bare nulls right after Body.of(body) fill bodySize and bodyTruncated, so no
        // contact from create carries those two values; each other argument is either a converted
        // string, the byte-built picture, or the passed-through categories and children objects.
        return new Contact(
                com.rentebex.motorola.mail.engine.field.contact.AccountNameField.of(accountName),
                AnniversaryProperty.of(anniversary),
                com.rentebex.motorola.mail.engine.contact.property.AssistantNameProperty.of(assistantName),
                com.rentebex.motorola.mail.engine.contact.property.AssistantTelephoneNumber.of(assistantTelephoneNumber),
                com.rentebex.motorola.mail.engine.contact.property.Birthday.of(birthday),
                com.rentebex.motorola.mail.engine.contact.property.BusinessAddressCity.of(businessAddressCity),
                BusinessAddressCountryProperty.of(businessAddressCountry),
                com.rentebex.motorola.mail.engine.contact.property.BusinessAddressPostalCode.of(businessAddressPostalCode),
                BusinessAddressState.of(businessAddressState),
                BusinessAddressStreetProperty.of(businessAddressStreet),
                com.rentebex.motorola.mail.engine.contact.property.Body.of(body), null, null,
                BusinessFaxNumberProperty.of(businessFaxNumber),
                BusinessTelephoneNumberProperty.of(businessTelephoneNumber),
                Business2TelephoneNumberProperty.of(business2TelephoneNumberProperty),
                com.rentebex.motorola.mail.engine.contact.property.CarTelephoneNumberProperty.of(carTelephoneNumber),
                categories,
                children, 
                com.rentebex.motorola.mail.engine.field.contact.CompanyMainPhoneField.of(companyMainPhone),
                com.rentebex.motorola.mail.engine.contact.property.CompanyNameProperty.of(companyName),
                com.rentebex.motorola.mail.engine.field.contact.CustomerIdField.of(customerId),
                DepartmentProperty.of(department),
                com.rentebex.motorola.mail.engine.contact.property.Email1AddressProperty.of(email1Address),
                com.rentebex.motorola.mail.engine.contact.property.Email2Address.of(email2Address),
                com.rentebex.motorola.mail.engine.contact.property.Email3Address.of(email3Address),
                com.rentebex.motorola.mail.engine.contact.property.FileAs.of(fileAs),
                com.rentebex.motorola.mail.engine.contact.property.Alias.of(alias),
                com.rentebex.motorola.mail.engine.contact.property.WeightedRankProperty.of(weightedRank),
                FirstNameProperty.of(firstName),
                com.rentebex.motorola.mail.engine.field.contact.GovernmentIdField.of(governmentId),
                com.rentebex.motorola.mail.engine.contact.property.HomeAddressCityProperty.of(homeAddressCity),
                com.rentebex.motorola.mail.engine.contact.property.HomeAddressCountry.of(homeAddressCountry),
                com.rentebex.motorola.mail.engine.contact.property.HomeAddressPostalCode.of(homeAddressPostalCode),
                com.rentebex.motorola.mail.engine.contact.property.HomeAddressState.of(homeAddressState),
                HomeAddressStreetProperty.of(homeAddressStreet), 
                com.rentebex.motorola.mail.engine.contact.property.HomeFaxNumber.of(homeFaxNumber),
                com.rentebex.motorola.mail.engine.contact.property.HomeTelephoneNumber.of(homeTelephoneNumber),
                com.rentebex.motorola.mail.engine.contact.property.Home2TelephoneNumberProperty.of(home2TelephoneNumberProperty),
                    com.rentebex.motorola.mail.engine.field.contact.IMAddressField.of(imAddress),
                    com.rentebex.motorola.mail.engine.field.contact.IMAddress2Field.of(imAddress2),
                    com.rentebex.motorola.mail.engine.field.contact.IMAddress3Field.of(imAddress3),                        
                com.rentebex.motorola.mail.engine.contact.property.JobTitleProperty.of(jobTitle),
                com.rentebex.motorola.mail.engine.contact.property.LastName.of(lastName),
                com.rentebex.motorola.mail.engine.field.contact.ManagerNameField.of(managerName),
                com.rentebex.motorola.mail.engine.contact.property.MiddleNameProperty.of(middleName),
                com.rentebex.motorola.mail.engine.field.contact.MMSField.of(mms),
                com.rentebex.motorola.mail.engine.contact.property.MobileTelephoneNumberProperty.of(mobileTelephoneNumber),
                com.rentebex.motorola.mail.engine.field.contact.NickNameField.of(nickName),
                com.rentebex.motorola.mail.engine.contact.property.OfficeLocationProperty.of(officeLocation),
                com.rentebex.motorola.mail.engine.contact.property.OtherAddressCity.of(otherAddressCity),
                com.rentebex.motorola.mail.engine.contact.property.OtherAddressCountryProperty.of(otherAddressCountry),
                com.rentebex.motorola.mail.engine.contact.property.OtherAddressPostalCode.of(otherAddressPostalCode),
                OtherAddressStateProperty.of(otherAddressState),
                com.rentebex.motorola.mail.engine.contact.property.OtherAddressStreetProperty.of(otherAddressStreet),
                PagerNumberProperty.of(pagerNumber),
                PictureProperty.ofBytes(picture),
                RadioTelephoneNumberProperty.of(radioTelephoneNumber),
                com.rentebex.motorola.mail.engine.contact.property.SpouseProperty.of(spouse),
                com.rentebex.motorola.mail.engine.contact.property.Suffix.of(suffix), 
                com.rentebex.motorola.mail.engine.contact.property.TitleProperty.of(title),
                com.rentebex.motorola.mail.engine.contact.property.WebpageProperty.of(webpage),
                com.rentebex.motorola.mail.engine.contact.property.YomiCompanyNameProperty.of(yomiCompanyName),
                com.rentebex.motorola.mail.engine.contact.property.YomiFirstName.of(yomiFirstName),
                com.rentebex.motorola.mail.engine.contact.property.YomiLastName.of(yomiLastName));
    }

    /**
     * Builds a contact from a DOM element by visiting each direct child once, in document order,
     * and storing it in at most one field. Children whose names match no branch are skipped
     * without error, and a field with no matching child stays null. A repeated tag overwrites the
     * earlier value: for children FirstName, Foo, FirstName, the second FirstName wins and Foo is
     * ignored.
     */
    public static Contact parse(org.kxml2.kdom.Element root) {
        // Starts from the no-argument constructor, so every field is null and only what the
        // element supplies gets filled.
        Contact contact = new Contact();

        // The count is read once; getChild is then called for each index from zero up to one less
        // than this count.
        int numChildren = root.getChildCount();
        for (int i = 0; i < numChildren; ++i) {
            // The cast throws ClassCastException if an item is not an org.kxml2.kdom.Element.
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) root.getChild(i);
            // The tag name drives every branch after the two matches tests; equals is
            // case-sensitive, so "Webpage" is recognised but "WebPage" falls through and is
            // ignored.
            String name = child.getName();

            // The two matches tests run before any name comparison, so a child they accept never
            // reaches the name branches; if Body.matches accepts an element named Body, it goes to
            // nativeBodyTypeValue and the body field stays null. A new branch placed after these
            // tests only sees children both tests rejected.
            if(com.rentebex.motorola.mail.engine.a.a.body.Attachments.matches(child))
                contact.nativeBodyType = com.rentebex.motorola.mail.engine.a.a.body.Attachments.parse(child);
            else if(com.rentebex.motorola.mail.engine.a.a.body.Body.matches(child))
                contact.nativeBodyTypeValue = com.rentebex.motorola.mail.engine.a.a.body.Body.parse(child);
            else if(name.equals("NativeBodyType")) {
                // From here on each branch goes by tag name alone, and the first equal name wins.
                contact.nativeBody = com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType.parse(child);
            } else if (name.equals("AccountName")) {
                // field.contact types like AccountNameField are read with from, not fromNode or
                // parse; each branch must call the method its own type provides.
                contact.accountName =
                    com.rentebex.motorola.mail.engine.field.contact.AccountNameField.from(child);
            } else if (name.equals("Anniversary")) {
                // Property types differ in their reading method, some with fromNode and some with
                // parse, so copying a branch for a new attribute needs the method that type
                // actually has.
                contact.anniversary = AnniversaryProperty.fromNode(child);
            } else if (name.equals("AssistantName")) {
                contact.assistantName =
                    com.rentebex.motorola.mail.engine.contact.property.AssistantNameProperty.fromNode(child);
            } else if (name.equals("AssistantTelephoneNumber")) {
                contact.assistantTelephoneNumber =
                    com.rentebex.motorola.mail.engine.contact.property.AssistantTelephoneNumber.parse(child);
            } else if (name.equals("Birthday")) {
                contact.birthday =
                    com.rentebex.motorola.mail.engine.contact.property.Birthday.parse(child);
            } else if (name.equals("BusinessAddressCity")) {
                contact.businessAddressCity =
                    com.rentebex.motorola.mail.engine.contact.property.BusinessAddressCity.parse(child);
            } else if (name.equals("BusinessAddressCountry")) {
                contact.businessAddressCountry = BusinessAddressCountryProperty.fromNode(child);
            } else if (name.equals("BusinessAddressPostalCode")) {
                contact.businessAddressPostalCode =
                    com.rentebex.motorola.mail.engine.contact.property.BusinessAddressPostalCode.parse(child);
            } else if (name.equals("BusinessAddressState")) {
                contact.businessAddressState = BusinessAddressState.parse(child);
            } else if (name.equals("BusinessAddressStreet")) {
                contact.businessAddressStreet = BusinessAddressStreetProperty.fromNode(child);
            } else if (name.equals("Body")) {
                // Reached only for a Body child that neither matches test claimed, and read into
                // the contact property Body, not the a.a.body Body held in nativeBodyTypeValue.
                contact.body =
                    com.rentebex.motorola.mail.engine.contact.property.Body.parse(child);
            } else if (name.equals("BodySize")) {
                // The only place bodySize gets a value, since create passes null for it.
                contact.bodySize = BodySizeProperty.fromNode(child);
            } else if (name.equals("BodyTruncated")) {
                // The only place bodyTruncated gets a value, for the same reason as bodySize.
                contact.bodyTruncated =
                    com.rentebex.motorola.mail.engine.contact.property.BodyTruncated.parse(child);
            } else if (name.equals("BusinessFaxNumber")) {
                contact.businessFaxNumber = BusinessFaxNumberProperty.fromNode(child);
            } else if (name.equals("BusinessTelephoneNumber")) {
                contact.businessTelephoneNumber = BusinessTelephoneNumberProperty.fromNode(child);
            } else if (name.equals("Business2TelephoneNumber")) {
                contact.business2TelephoneNumber = Business2TelephoneNumberProperty.fromNode(child);
            } else if (name.equals("CarTelephoneNumber")) {
                contact.carTelephoneNumber =
                    com.rentebex.motorola.mail.engine.contact.property.CarTelephoneNumberProperty.fromNode(child);
            } else if (name.equals("Categories")) {
                // Here categories is read from XML, whereas create takes an already built
                // CategoriesProperty from its caller.
                contact.categories = CategoriesProperty.fromNode(child);
            } else if (name.equals("Children")) {
                // Parsed from XML here, while create receives the Children object ready-made.
                contact.children =
                    com.rentebex.motorola.mail.engine.contact.property.Children.parse(child);
            } else if (name.equals("CompanyMainPhone")) {
                contact.companyMainPhone =
                    com.rentebex.motorola.mail.engine.field.contact.CompanyMainPhoneField.from(child);
            } else if (name.equals("CompanyName")) {
                contact.companyName =
                    com.rentebex.motorola.mail.engine.contact.property.CompanyNameProperty
                        .fromNode(child);
            } else if (name.equals("CustomerId")) {
                contact.customerId =
                com.rentebex.motorola.mail.engine.field.contact.CustomerIdField.from(child);
            } else if (name.equals("Department")) {
                contact.department = DepartmentProperty.fromNode(child);
            } else if (name.equals("Email1Address")) {
                contact.email1Address =
                    com.rentebex.motorola.mail.engine.contact.property.Email1AddressProperty.
                        fromNode(child);
            } else if (name.equals("Email2Address")) {
                contact.email2Address =
                    com.rentebex.motorola.mail.engine.contact.property.Email2Address.parse(child);
            } else if (name.equals("Email3Address")) {
                contact.email3Address =
                    com.rentebex.motorola.mail.engine.contact.property.Email3Address.parse(child);
            } else if (name.equals("FileAs")) {
                contact.fileAs =
                    com.rentebex.motorola.mail.engine.contact.property.FileAs.parse(child);
            } else if (name.equals("Alias")) {
                // A parsed contact has alias set whenever an Alias child is present, independent
                // of which create overload exists; with no such child it stays null.
                contact.alias =
                    com.rentebex.motorola.mail.engine.contact.property.Alias.parse(child);
            } else if (name.equals("WeightedRank")) {
                // Same rule as alias: filled only when a WeightedRank child appears.
                contact.weightedRank =
                    com.rentebex.motorola.mail.engine.contact.property.WeightedRankProperty.fromNode(child);
            } else if (name.equals("FirstName")) {
                contact.firstName = FirstNameProperty.fromNode(child);
            } else if (name.equals("GovernmentId")) {
                contact.governmentId =
                    com.rentebex.motorola.mail.engine.field.contact.GovernmentIdField.from(child);
            } else if (name.equals("HomeAddressCity")) {
                contact.homeAddressCity =
                    com.rentebex.motorola.mail.engine.contact.property.HomeAddressCityProperty.fromNode(
                        child);
            } else if (name.equals("HomeAddressCountry")) {
                contact.homeAddressCountry =
                    com.rentebex.motorola.mail.engine.contact.property.HomeAddressCountry.
                        parse(child); 
            } else if (name.equals("HomeAddressPostalCode")) {
                contact.homeAddressPostalCode =
                    com.rentebex.motorola.mail.engine.contact.property.HomeAddressPostalCode.
                        parse(child);
            } else if (name.equals("HomeAddressState")) {
                contact.homeAddressState =
                    com.rentebex.motorola.mail.engine.contact.property.HomeAddressState.parse(child);
            } else if (name.equals("HomeAddressStreet")) {
                contact.homeAddressStreet = HomeAddressStreetProperty.fromNode(child);
            } else if (name.equals("HomeFaxNumber")) {
                contact.homeFaxNumber =
                    com.rentebex.motorola.mail.engine.contact.property.HomeFaxNumber.parse(child);
            } else if (name.equals("HomeTelephoneNumber")) {
                contact.homeTelephoneNumber =
                    com.rentebex.motorola.mail.engine.contact.property.HomeTelephoneNumber.parse(child);
            } else if (name.equals("Home2TelephoneNumber")) {
                contact.home2TelephoneNumber =
                    com.rentebex.motorola.mail.engine.contact.property.Home2TelephoneNumberProperty.
                        fromNode(child);
            } else if (name.equals("IMAddress")) {
                contact.imAddress = com.rentebex.motorola.mail.engine.field.contact.IMAddressField.
                        from(child);
            } else if (name.equals("IMAddress2")) {
                contact.imAddress2 = com.rentebex.motorola.mail.engine.field.contact.IMAddress2Field.
                        from(child);
            } else if (name.equals("IMAddress3")) {
                contact.imAddress3 = com.rentebex.motorola.mail.engine.field.contact.IMAddress3Field.
                        from(child);
            } else if (name.equals("JobTitle")) {
                contact.jobTitle =
                    com.rentebex.motorola.mail.engine.contact.property.JobTitleProperty.fromNode(child);
            } else if (name.equals("LastName")) {
                contact.lastName =
                    com.rentebex.motorola.mail.engine.contact.property.LastName.parse(child);
            } else if (name.equals("ManagerName")) {
                contact.managerName =
                    com.rentebex.motorola.mail.engine.field.contact.ManagerNameField.from(child);
            } else if (name.equals("MiddleName")) {
                contact.middleName =
                    com.rentebex.motorola.mail.engine.contact.property.MiddleNameProperty.fromNode(
                        child);
            } else if (name.equals("MMS")) {
                // The tag is matched as the exact all-capitals string "MMS".
                contact.mms = com.rentebex.motorola.mail.engine.field.contact.MMSField.from(child);
            } else if (name.equals("MobileTelephoneNumber")) {
                contact.mobileTelephoneNumber =
                    com.rentebex.motorola.mail.engine.contact.property.MobileTelephoneNumberProperty.
                        fromNode(child);
            } else if (name.equals("NickName")) {
                contact.nickName =
                    com.rentebex.motorola.mail.engine.field.contact.NickNameField.from(child);
            } else if (name.equals("OfficeLocation")) {
                contact.officeLocation =
                    com.rentebex.motorola.mail.engine.contact.property.OfficeLocationProperty.
                        fromNode(child);
            } else if (name.equals("OtherAddressCity")) {
                contact.otherAddressCity =
                    com.rentebex.motorola.mail.engine.contact.property.OtherAddressCity.parse(child);
            } else if (name.equals("OtherAddressCountry")) {
                contact.otherAddressCountry =
                    com.rentebex.motorola.mail.engine.contact.property.OtherAddressCountryProperty.
                        fromNode(child);
            } else if (name.equals("OtherAddressPostalCode")) {
                contact.otherAddressPostalCode =
                    com.rentebex.motorola.mail.engine.contact.property.OtherAddressPostalCode.parse(
                        child);
            } else if (name.equals("OtherAddressState")) {
                contact.otherAddressState = OtherAddressStateProperty.fromNode(child);
            } else if (name.equals("OtherAddressStreet")) {
                contact.otherAddressStreet =
                    com.rentebex.motorola.mail.engine.contact.property.OtherAddressStreetProperty.
                        fromNode(child);
            } else if (name.equals("PagerNumber")) {
                contact.pagerNumber = PagerNumberProperty.fromNode(child);
            } else if (name.equals("Picture")) {
                // Read from the element with fromNode, in contrast to create, which builds the
                // same field from a byte array with ofBytes.
                contact.picture = PictureProperty.fromNode(child);
            } else if (name.equals("RadioTelephoneNumber")) {
                contact.radioTelephoneNumber = RadioTelephoneNumberProperty.fromNode(child);
            } else if (name.equals("Spouse")) {
                contact.spouse =
                    com.rentebex.motorola.mail.engine.contact.property.SpouseProperty.fromNode(child);
            } else if (name.equals("Suffix")) {
                contact.suffix =
                    com.rentebex.motorola.mail.engine.contact.property.Suffix.parse(child);
            } else if (name.equals("Title")) {
                contact.title =
                    com.rentebex.motorola.mail.engine.contact.property.TitleProperty.fromNode(child);
            } else if (name.equals("Webpage")) {
                contact.webpage =
                    com.rentebex.motorola.mail.engine.contact.property.WebpageProperty.fromNode(child);
            } else if (name.equals("YomiCompanyName")) {
                contact.yomiCompanyName =
                    com.rentebex.motorola.mail.engine.contact.property.YomiCompanyNameProperty.
                        fromNode(child);
            } else if (name.equals("YomiFirstName")) {
                contact.yomiFirstName =
                    com.rentebex.motorola.mail.engine.contact.property.YomiFirstName.parse(child);
            } else if (name.equals("YomiLastName")) {
                // No final else follows, so a child whose name matches none of these strings
                // passes through the loop with no field set and no error.
                contact.yomiLastName =
                    com.rentebex.motorola.mail.engine.contact.property.YomiLastName.parse(child);
            }
        }

        // Returns the contact however much of it was filled; nothing checks that any field, such
        // as a name, was found, so an element with no recognised children yields a contact whose
        // fields are all null.
        return contact;
    }

}
