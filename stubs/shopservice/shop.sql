-- The sample shop of the web service stand-in (shop/ShopService.java): its registered devices and
-- their media, the app's settings, the customer-card settings, the company, items and customers.
-- The settings name the tables and columns that the app posts back for a lookup.

CREATE TABLE Device(DeviceID VARCHAR(64) PRIMARY KEY, FileType VARCHAR(10), ScrollText VARCHAR(200));
INSERT INTO Device VALUES
  ('KIOSK-01', 'Image', 'Welcome to Example Market - fresh bread every morning'),
  ('KIOSK-02', 'Video', 'This week: two for one on olive oil');

CREATE TABLE DeviceMedia(id INT AUTO_INCREMENT PRIMARY KEY, DeviceID VARCHAR(64), FilePath VARCHAR(200));
INSERT INTO DeviceMedia(DeviceID, FilePath) VALUES
  ('KIOSK-01', 'http://{host}/AndroidPriceChecker/files/offer1.png'),
  ('KIOSK-01', 'http://{host}/AndroidPriceChecker/files/offer2.png'),
  ('KIOSK-02', 'http://{host}/AndroidPriceChecker/files/week1.mp4'),
  ('KIOSK-02', 'http://{host}/AndroidPriceChecker/files/week2.mp4');

CREATE TABLE Settings(AppPassword VARCHAR(32), ClientConnectionString VARCHAR(200), TableName VARCHAR(64),
  ItemBarCode VARCHAR(64), ItemCode VARCHAR(64), ItemName VARCHAR(64), ItemPrice VARCHAR(64),
  ItemDescription VARCHAR(64), ItemImage VARCHAR(64), ItemBase64 VARCHAR(64), ItemURL VARCHAR(64));
INSERT INTO Settings VALUES ('4321', 'jdbc:h2:mem:shop;DATABASE_TO_UPPER=FALSE', 'Items',
  'Barcode', 'Code', 'Name', 'Price', 'Description', 'ImageData', 'ImageData', 'ImageURL');

CREATE TABLE CustomerSetting(CustomerID VARCHAR(64), CustomerName VARCHAR(64), BonusPoints VARCHAR(64),
  CustomerTableName VARCHAR(64), CustomerConnectionString VARCHAR(200), CustomerPurchase VARCHAR(64));
INSERT INTO CustomerSetting VALUES ('CardNo', 'FullName', 'Points', 'Customers',
  'jdbc:h2:mem:shop;DATABASE_TO_UPPER=FALSE', 'Purchases');

CREATE TABLE Company(CompanyName VARCHAR(64), CompanyLogo VARCHAR(200), CompanyPhone VARCHAR(16),
  CompanyEmail VARCHAR(64), CompanyCurrency VARCHAR(8), ComapnyDecimalPlace VARCHAR(2),
  Customer_Prefix VARCHAR(8), ImageParam VARCHAR(8));
INSERT INTO Company VALUES ('Example Market', 'http://{host}/AndroidPriceChecker/files/logo.png', '1',
  'info@example.com', 'EUR', '2', 'CUST', 'URL');

CREATE TABLE Items(Barcode VARCHAR(32) PRIMARY KEY, Code VARCHAR(16), Name VARCHAR(64), Price DECIMAL(10, 3),
  Description VARCHAR(200), ImageURL VARCHAR(200), ImageData CLOB);
INSERT INTO Items VALUES
  ('0000012345', 'A100', 'Whole Milk 1L', 1.2, 'Fresh whole milk',
   'http://{host}/AndroidPriceChecker/files/milk.png', NULL),
  ('4006381333931', 'A200', 'Rye Bread', 2.495, 'Baked this morning', NULL, NULL),
  ('5901234123457', 'A300', 'Olive Oil 500ml', 6.5, 'Extra virgin',
   'http://{host}/AndroidPriceChecker/files/oil.png',
   'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4sECBJMQwqmFUw/DVAADFhIAQgX7zygAAAABJRU5ErkJggg==');

CREATE TABLE Customers(CardNo VARCHAR(32) PRIMARY KEY, FullName VARCHAR(64), Points INT, Purchases DECIMAL(10, 2));
INSERT INTO Customers VALUES ('CUST1001', 'Ann Lee', 120, 845.50), ('CUST1002', 'Ben Ortiz', 15, 60.00);
